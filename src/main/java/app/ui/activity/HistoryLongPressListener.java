/*
 * Handles a long press on a history entry. It tracks HIST_LONG_PRESS under the HISTORY category,
 * then opens the same item menu a tap opens, through showHistoryItemMenu.
 */
package app.ui.activity;

import android.view.View;

import app.model.SearchEntry;
import app.ui.adapter.ItemCallback;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HistoryActivity;

public final class HistoryLongPressListener implements ItemCallback {

    public final HistoryActivity historyActivity;

    public HistoryLongPressListener(HistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public final void onItemAction(View view, Object obj) {

        HistoryActivity historyActivity = this.historyActivity;
        historyActivity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.HIST_LONG_PRESS);
        // The object must be a SearchEntry; the tracking has already happened before this cast
        // runs.
        historyActivity.showHistoryItemMenu((SearchEntry) obj);
    }
}
