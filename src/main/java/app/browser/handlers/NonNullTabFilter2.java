/*
 * Shared predicate that keeps only non-null StoredRow values. ListProcessor uses it to drop null
 * rows.
 */
package app.browser.handlers;

import app.storage.db.StoredRow;

import rx.functions.Func1;

public final class NonNullTabFilter2 implements Func1 {
    public static final NonNullTabFilter2 INSTANCE = new NonNullTabFilter2();

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return Boolean.valueOf(((StoredRow) obj) != null);
    }
}
