/*
 * Undo action of the history-removed snackbar. It tracks HIST_RESTORE, reinserts the deleted
 * entry's source into the history repository, and passes the result to UndoHistoryItemSubscriber
 * with the entry and its former list position.
 */
package app.ui.activity;

import android.view.View;

import app.model.SearchEntry;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import rx.android.schedulers.AndroidSchedulers;

public final class HistoryRestoreClickListener implements View.OnClickListener {

    public final HistoryDeleteObserver historyRestoreHost;
    public final SearchEntry historyItem;
    public final int itemPosition;

    public HistoryRestoreClickListener(HistoryDeleteObserver historyRestoreHost, SearchEntry historyItem, int itemPosition) {
        this.historyRestoreHost = historyRestoreHost;
        this.historyItem = historyItem;
        this.itemPosition = itemPosition;
    }

    @Override
    public final void onClick(View v) {

        HistoryDeleteObserver host = historyRestoreHost;
        SearchEntry item = historyItem;
        int position = itemPosition;
        host.activity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.HIST_RESTORE);
        // observeOn moves the subscriber's callbacks to the main thread so it can update the
        // adapter; the position is the index HistoryDeleteObserver removed.
        host.activity.historyRepo.insertHistory(item.source).observeOn(AndroidSchedulers.mainThread()).subscribe(new UndoHistoryItemSubscriber(host, item, position));
    }
}
