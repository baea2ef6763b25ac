/*
 * Rx filter predicate that returns a Boolean: true only when the bookmark is non-null and its id
 * is not -1.
 */
package app.ui.activity;

import app.model.Bookmark;

import rx.functions.Func1;

public final class NonEmptyItemFilter implements Func1
{
    public static final NonEmptyItemFilter INSTANCE = new NonEmptyItemFilter();

    @Override
    public final Object call(Object o)
    {
        Bookmark bookmark = (Bookmark) o;
        return bookmark != null && bookmark.id != -1L;
    }
}
