package app.browser.handlers;

import app.model.SiteRecord;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Makes the given per-domain records the manager's favSiteStates and writes them to the
 * repository; emits the repository's result.
 */
public final class SaveFilterNamesAction implements Func1<List<SiteRecord>, Observable<Boolean>> {
    public final HomePageManager manager;

    public SaveFilterNamesAction(HomePageManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<Boolean> call(List<SiteRecord> records) {
        manager.favSiteStates = records;
        return manager.repository.replaceBlacklist(records);
    }
}
