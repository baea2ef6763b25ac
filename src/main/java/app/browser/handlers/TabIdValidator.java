package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

public final class TabIdValidator implements m.r.g_2 {
    public static final TabIdValidator INSTANCE = new TabIdValidator();

    @Override
    public final Object call(Object obj) {
        // Rejects items carrying -1, the same marker TabManager uses for no tab.
        return Boolean.valueOf(((TabDataItem) obj).id != -1);
    }
}
