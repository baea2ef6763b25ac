package app.browser.handlers;

import java.util.List;

public final class FavSiteSortLoader implements m.r.g_2 {
    public final AdBlockUpdater2 syncManager;

    @Override
    public Object call(Object metaValues) {
        // Passes the incoming lists and the updater's current autoEnable value to
        // updateFilterLists.
        return this.syncManager.adBlockSettings.updateFilterLists((List) metaValues, this.syncManager.autoEnable);
    }

    public FavSiteSortLoader(AdBlockUpdater2 adBlockUpdater2) {
        this.syncManager = adBlockUpdater2;
    }
}
