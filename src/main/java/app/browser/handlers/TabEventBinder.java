package app.browser.handlers;

import app.storage.db.AppDataStore;

public class TabEventBinder {
    public AppDataStore eventSource;

    public TabEventBinder(AppDataStore dbManager) {
        this.eventSource = dbManager;
        // Both count streams on eventSource are subscribed as soon as this object is constructed.
        this.eventSource.getTabCount().e(LargeIntFilter.INSTANCE).f(new TabLimitMapper(this)).m(TrimHistoryLogger.INSTANCE);
        this.eventSource.getBookmarkCount().e(LargeCountFilter.INSTANCE).f(new ProviderCodeMapper(this)).m(HistoryTrimLogger.INSTANCE);
    }
}
