package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

public final class TabItemSelector implements m.r.g_2
{
    public final TabDataItem item;

    public TabItemSelector(TabDataItem item) {
        this.item = item;
    }

    /**
     * Ignores the emitted value and always returns the item captured at construction.
     */
    @Override public final Object call(Object opened) {
        return item;
    }
}
