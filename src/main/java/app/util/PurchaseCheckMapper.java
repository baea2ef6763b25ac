package app.util;

import app.browser.handlers.FileHistoryClearAction;
import app.browser.handlers.HistoryClearErrorAction;
import app.browser.handlers.TabEventBinder;
import app.lanvilin.BrowsingDataSettings;

public final class PurchaseCheckMapper implements m.r.g_2<BrowsingDataSettings, m.e> {
    public final TabEventBinder model;

    public PurchaseCheckMapper(TabEventBinder model) {
        this.model = model;
    }

    /**
     * Both branches return an m.e. When clearing is needed, the settings reach the next step
     * through SettingsFunc, after the event source calls.
     */
    @Override
    public final m.e call(BrowsingDataSettings settings) {

        // settings that need clearing go through the event source, others are passed on unchanged
        return settings.needsClear() ? model.eventSource.o()
                .c(HistoryClearErrorAction.INSTANCE)
                .d(FileHistoryClearAction.INSTANCE)
                .h(new SettingsFunc(settings))

                : new m.s.e.i_2<>(settings);
    }
}
