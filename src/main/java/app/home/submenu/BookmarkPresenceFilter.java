package app.home.submenu;

import app.model.Bookmark;

/**
 * Passes only non-null bookmarks whose id is not -1. An id of -1 counts as no bookmark.
 */
public final class BookmarkPresenceFilter<T, R> implements m.r.g_2 {
    public static final BookmarkPresenceFilter INSTANCE = new BookmarkPresenceFilter();

    @Override
    public Object call(Object value) {
        Bookmark bookmark = (Bookmark) value;
        return bookmark != null && bookmark.id != -1L;
    }
}
