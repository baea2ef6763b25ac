package app.browser.handlers;

import app.storage.db.StoredRow;

public final class NonNullTabFilter2 implements m.r.g_2 {
    public static final NonNullTabFilter2 INSTANCE = new NonNullTabFilter2();

    @Override // m.r.g_2
    public final Object call(Object obj) {
        // Returns true for any non-null StoredRow. Any other type throws ClassCastException.
        return Boolean.valueOf(((StoredRow) obj) != null);
    }
}
