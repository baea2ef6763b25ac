package app.util;

import app.browser.handlers.FileHistoryClearAction;
import app.browser.handlers.HistoryClearErrorAction;
import app.browser.handlers.TabEventBinder;
import app.lanvilin.BrowsingDataSettings;

import rx.Observable;
import rx.functions.Func1;

public final class PurchaseCheckMapper implements Func1<BrowsingDataSettings, Observable<BrowsingDataSettings>> {
    public final TabEventBinder model;

    public PurchaseCheckMapper(TabEventBinder model) {
        this.model = model;
    }

    /**
     * Both branches return an Observable. When clearing is needed, the settings reach the next step
     * through SettingsFunc, after the event source calls.
     */
    @Override
    public final Observable<BrowsingDataSettings> call(BrowsingDataSettings settings) {

        // settings that need clearing go through the event source, others are passed on unchanged
        return settings.getHistory() ? model.eventSource.clearHistory()
                .doOnError(HistoryClearErrorAction.INSTANCE)
                .doOnNext(FileHistoryClearAction.INSTANCE)
                .map(new SettingsFunc(settings))

                : Observable.just(settings);
    }
}
