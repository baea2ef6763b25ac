/*
 * Receives the history list loaded from the database and installs it in the history adapter; load
 * errors are logged under HISTORY.
 */
package app.ui.activity;

import app.log.Logger2;
import app.util.LoggingSubscriber;

import com.web.browser.ui.activity.HistoryActivity;

import java.util.List;

public class HistoryLoadObserver extends LoggingSubscriber {

    public final HistoryActivity historyActivity;

    public HistoryLoadObserver(HistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public void onError(Throwable e) {
        Logger2.warnWithVerbosity(e, "Error load history from DB", "HISTORY", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public void onNext(Object o) {
        List historyList = (List) o;
        // An empty list leaves the adapter's current lists untouched; otherwise items and allItems
        // are set to the same list instance.
        if (!historyList.isEmpty()) {
            historyActivity.adapter.items = historyList;
            historyActivity.adapter.allItems = historyList;
            historyActivity.adapter.notifyDataSetChanged();
        }
        // Runs in both cases, so the empty-state view matches what the adapter now holds.
        historyActivity.updateEmptyView();
    }
}
