/*
 * Filter predicate that passes a Bookmark only when it is non-null and its id is not -1; INSTANCE
 * is a shared instance.
 */
package app.ui.activity;

import app.model.Bookmark;

import rx.functions.Func1;

public final class ValidHistoryEntryFunc implements Func1 {

    public static final ValidHistoryEntryFunc INSTANCE = new ValidHistoryEntryFunc();

    @Override
    public final Object call(Object bookmark) {

        Bookmark bookmark2 = (Bookmark) bookmark;
        return Boolean.valueOf(bookmark2 != null && bookmark2.id != -1);
    }
}
