package app.home.submenu;

import app.model.Bookmark;

import rx.functions.Func1;

/**
 * Passes only non-null bookmarks whose id is not -1. An id of -1 counts as no bookmark.
 */
public final class BookmarkPresenceFilter<T, R> implements Func1 {
    public static final BookmarkPresenceFilter INSTANCE = new BookmarkPresenceFilter();

    @Override
    public Object call(Object value) {
        Bookmark bookmark = (Bookmark) value;
        return bookmark != null && bookmark.id != -1L;
    }
}
