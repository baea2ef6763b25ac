/*
 * Rx predicate that is true only for a non-null Bookmark whose id is not -1; a single stateless
 * instance is shared.
 */
package app.home.submenu;

import app.model.Bookmark;

import rx.functions.Func1;

public final class BookmarkPresenceFilter implements Func1<Bookmark, Boolean> {
    public static final BookmarkPresenceFilter INSTANCE = new BookmarkPresenceFilter();

    @Override
    public Boolean call(Bookmark bookmark) {
        return bookmark != null && bookmark.id != -1L;
    }
}
