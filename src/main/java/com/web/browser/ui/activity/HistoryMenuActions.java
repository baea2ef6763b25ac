package com.web.browser.ui.activity;

import app.model.Bookmark;
import app.model.SearchEntry;
import app.ui.activity.HistoryAdapterCallbacks;
import app.ui.dialog.HistoryMenuSheet;
import app.util.LoggingSubscriber;

/**
 * Receives the bookmark found for a history entry and shows the entry's menu sheet; the sheet's
 * actions reach the activity through it.
 */
public class HistoryMenuActions extends LoggingSubscriber {
    public final HistoryActivity activity;
    public final SearchEntry historyItem;

    public HistoryMenuActions(HistoryActivity activity, SearchEntry historyItem) {
        this.activity = activity;
        this.historyItem = historyItem;
    }

    @Override
    public void onNext(Object object) {
        Bookmark bookmark = (Bookmark) object;
        activity.showSingleDialog(new HistoryMenuSheet(activity, historyItem, activity.historyCache,
                activity.bookmarkStore.removeSite(historyItem.url), bookmark,
                new HistoryAdapterCallbacks(this)
        ));
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
