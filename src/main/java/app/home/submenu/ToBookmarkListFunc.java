package app.home.submenu;

import app.model.Bookmark;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * Wraps one bookmark, which may be null, in a one-element list so it has the shape of a list
 * result.
 */
public final class ToBookmarkListFunc<T, R> implements Func1 {
    public static final ToBookmarkListFunc INSTANCE = new ToBookmarkListFunc();

    @Override
    public Object call(Object value) {
        Bookmark bookmarkFromDB = (Bookmark) value;
        ArrayList bookmarks = new ArrayList(1);
        bookmarks.add(bookmarkFromDB);
        return bookmarks;
    }
}
