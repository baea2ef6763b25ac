/*
 * On construction, subscribes to the store's tab and bookmark counts. Counts that pass their
 * filters are flatMapped through SearchHistoryTrimFunc or UrlHistoryTrimFunc, and the results are
 * logged.
 */
package app.browser.handlers;

import app.storage.db.AppDataStore;

public class TabEventBinder {
    public AppDataStore eventSource;

    public TabEventBinder(AppDataStore dbManager) {
        this.eventSource = dbManager;
        this.eventSource.getTabCount().filter(LargeIntFilter.INSTANCE).flatMap(new SearchHistoryTrimFunc(this)).subscribe(TrimHistoryLogger.INSTANCE);
        this.eventSource.getBookmarkCount().filter(LargeCountFilter.INSTANCE).flatMap(new UrlHistoryTrimFunc(this)).subscribe(HistoryTrimLogger.INSTANCE);
    }
}
