/*
 * Handles the clear-all-history button. The tap is always tracked as HIST_CLEAR_ALL. A
 * confirmation dialog whose confirm action is DeleteAllHistoryDialog is shown only when the
 * history adapter has items.
 */
package app.ui.activity;

import android.view.View;

import app.model.SearchEntry;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HistoryActivity;

import iron.web.jalepano.browser.R;

import java.util.List;

public final class ClearHistoryClickListener implements View.OnClickListener {

    public final HistoryActivity historyActivity;

    public ClearHistoryClickListener(HistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public final void onClick(View v) {

        HistoryActivity historyActivity = this.historyActivity;
        // Tracking comes before the emptiness check, so taps on an empty list are counted too.
        historyActivity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.HIST_CLEAR_ALL);
        List<SearchEntry> list = historyActivity.adapter.items;
        // A null or empty item list shows no dialog; otherwise showSingleDialog receives the
        // factory-built dialog with the delete-history title and message.
        if (list != null && !list.isEmpty()) {
            historyActivity.showSingleDialog(historyActivity.dialogFactory.showDialog(historyActivity,
                    historyActivity.getString(R.string.delete_history),
                    historyActivity.getString(R.string.sure_delete_all_history), new DeleteAllHistoryDialog(historyActivity)));
        }
    }
}
