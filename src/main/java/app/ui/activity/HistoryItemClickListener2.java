/*
 * Opens a history entry in the history activity when the user acts on its row.
 */
package app.ui.activity;

import android.view.View;

import app.model.SearchEntry;
import app.ui.adapter.ItemActionListener;

import com.web.browser.ui.activity.HistoryActivity;

public final class HistoryItemClickListener2 implements ItemActionListener<SearchEntry> {
    public final HistoryActivity activity;

    public HistoryItemClickListener2(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(View view, SearchEntry item) {
        // The view argument is not used; only the entry decides what opens.
        activity.openHistoryItem(item);
    }
}
