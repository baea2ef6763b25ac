/*
 * Handles a tap on 'Open' in the history menu sheet. It asks the history activity, reached through
 * the sheet's listener, to open the selected entry, then closes the sheet.
 */
package app.ui.dialog;

import android.view.View;

import app.log.Logger2;
import app.model.SearchEntry;
import app.ui.activity.HistoryAdapterCallbacks;

import com.web.browser.ui.activity.HistoryActivity;

public final class OpenHistoryClickListener implements View.OnClickListener {

    public final HistoryMenuSheet owner;

    public OpenHistoryClickListener(HistoryMenuSheet historyMenuSheet) {
        this.owner = historyMenuSheet;
    }

    @Override
    public final void onClick(View view) {
        HistoryMenuSheet owner = this.owner;
        if (owner.listener != null) {
            Logger2.infoWithVerbosity("User pressed 'Open' in dialog 'History Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            HistoryMenuSheet.HistoryMenuListener listener = owner.listener;
            SearchEntry entry = owner.historyItem;
            // The listener must be a HistoryAdapterCallbacks. When the listener is null, only the
            // dismiss runs.
            HistoryActivity activity = ((HistoryAdapterCallbacks) listener).holder.activity;
            activity.openHistoryItem(entry);
        }
        owner.dismiss();
    }
}
