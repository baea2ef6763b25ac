package app.ui.activity;

import app.model.Bookmark;

/**
 * Keeps only real bookmarks.
 */
public final class NonEmptyItemFilter implements m.r.g_2
{
    public static final NonEmptyItemFilter INSTANCE = new NonEmptyItemFilter();

    @Override
    public final Object call(Object o)
    {
        Bookmark bookmark = (Bookmark) o;
        // A null bookmark, or one whose id is -1L, is dropped.
        return bookmark != null && bookmark.id != -1L;
    }
}
