package app.ui.activity;

import app.model.Bookmark;

public final class ValidHistoryEntryFunc implements m.r.g_2 {

    public static final ValidHistoryEntryFunc INSTANCE = new ValidHistoryEntryFunc();

    @Override
    public final Object call(Object bookmark) {

        Bookmark bookmark2 = (Bookmark) bookmark;
        // True only for a non-null bookmark whose id is not -1.
        return Boolean.valueOf(bookmark2 != null && bookmark2.id != -1);
    }
}
