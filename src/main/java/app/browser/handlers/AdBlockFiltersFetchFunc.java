/*
 * Maps an emitted list of filter metadata to the result of AdBlockUpdater2's
 * adBlockSettings.fetchFilters, passing the updater's autoEnable flag along with the list.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class AdBlockFiltersFetchFunc implements Func1 {
    public final AdBlockUpdater2 syncManager;

    @Override
    public Object call(Object metaValues) {
        return this.syncManager.adBlockSettings.fetchFilters((List) metaValues, this.syncManager.autoEnable);
    }

    public AdBlockFiltersFetchFunc(AdBlockUpdater2 adBlockUpdater2) {
        this.syncManager = adBlockUpdater2;
    }
}
