/*
 * Rx flatMap step in DataCleaner's clear-data chain. When the settings' downloads flag is set, it
 * switches to the owner store's bookmark-total query and maps each total with IntegerValueFunc,
 * built with the same settings. Otherwise it re-emits the settings unchanged as a single item.
 */
package app.util;

import app.lanvilin.BrowsingDataSettings;
import app.storage.db.AppDataStore;

import rx.Observable;
import rx.functions.Func1;

public final class CleanFlowFunc implements Func1<BrowsingDataSettings, Observable<BrowsingDataSettings>> {

    public final DataCleaner owner;

    @Override
    public final Observable<BrowsingDataSettings> call(final BrowsingDataSettings browsingDataSettings) {

        if(browsingDataSettings.getDownloads()) {
            AppDataStore store = this.owner.tabStore;
            return store.getBookmarkTotal().map(new IntegerValueFunc(browsingDataSettings));
        }

        return Observable.just(browsingDataSettings);
    }

    public CleanFlowFunc(DataCleaner owner) {
        this.owner = owner;
    }
}
