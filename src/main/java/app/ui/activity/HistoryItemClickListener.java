/*
 * Opens the history item menu for the tapped entry through HistoryActivity.showHistoryItemMenu.
 * The item must be a SearchEntry, or the cast throws ClassCastException.
 */
package app.ui.activity;

import android.view.View;

import app.model.SearchEntry;
import app.ui.adapter.ItemActionListener;

import com.web.browser.ui.activity.HistoryActivity;

public final class HistoryItemClickListener implements ItemActionListener {

    public final HistoryActivity historyActivity;

    public HistoryItemClickListener(HistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public final void onItemAction(View view, Object obj) {

        historyActivity.showHistoryItemMenu((SearchEntry) obj);
    }
}
