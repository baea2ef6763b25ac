/*
 * Wraps one Bookmark, null included, in a new single-element list. That matches the List shape
 * BookmarkAddedAction reads its first element from; one shared instance is used.
 */
package app.home.submenu;

import app.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public final class ToBookmarkListFunc implements Func1<Bookmark, List<Bookmark>> {
    public static final ToBookmarkListFunc INSTANCE = new ToBookmarkListFunc();

    @Override
    public List<Bookmark> call(Bookmark bookmarkFromDB) {
        ArrayList<Bookmark> bookmarks = new ArrayList<>(1);
        bookmarks.add(bookmarkFromDB);
        return bookmarks;
    }
}
