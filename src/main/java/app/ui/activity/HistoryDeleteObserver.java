/*
 * Receives the result of deleting one history entry. It logs whether the row count was positive,
 * then removes the entry from the history adapter and offers an undo snackbar that reinserts it
 * through HistoryRestoreClickListener. Errors are only logged.
 */
package app.ui.activity;

import app.log.Logger2;
import app.model.SearchEntry;
import app.support.Helpers;
import app.util.LoggingSubscriber;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.ui.activity.HistoryActivity;

import iron.web.jalepano.browser.R;

public class HistoryDeleteObserver extends LoggingSubscriber {

    public final HistoryActivity activity;
    public final SearchEntry historyItem;

    public HistoryDeleteObserver(HistoryActivity activity, SearchEntry historyItem) {
        this.activity = activity;
        this.historyItem = historyItem;
    }

    @Override
    public void onError(Throwable e) {
        Logger2.warnWithVerbosity(e, "Error delete history item url:" + historyItem.url, "HISTORY", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public void onNext(Object o) {
        Integer deleteResult = (Integer) o;
        Logger2.warnWithDetails(Helpers.newBuilder("History item is ").append(deleteResult > 0 ? "" : "NOT").append(
                " deleted url:").append(historyItem.url).toString(), "HISTORY");
        // The entry is found by equality in the adapter's current items list. If it is no longer
        // there (index -1), nothing is removed and no snackbar appears.
        int index = activity.adapter.items.indexOf(historyItem);
        if (index != -1) {
            activity.adapter.items.remove(index);
            activity.adapter.notifyItemRemoved(index);
            // The removed index goes to the undo listener so the entry can be put back at the same
            // position.
            Snackbar.make(activity.recyclerView, R.string.history_removed, Snackbar.LENGTH_LONG).setAction(R.string.undo,
                            new HistoryRestoreClickListener(this, historyItem, index)).show();
        }
    }
}
