/*
 * Deletes the history entry shown in a HistoryMenuSheet. When the sheet has a listener, it logs
 * the press and passes the sheet's historyItem, with the activity reached through the listener, to
 * HistoryActivity.deleteHistoryItem. It then always dismisses the sheet.
 */
package app.ui.dialog;

import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.activity.HistoryAdapterCallbacks;
import app.model.SearchEntry;

import com.web.browser.ui.activity.HistoryActivity;

public final class DeleteHistoryClickListener implements View.OnClickListener {

    public final HistoryMenuSheet sheet;

    @Override
    public final void onClick(View view) {

        // Logging user action
        if (sheet.listener != null) {

            LogBuffer sink = Logger2.sink;
            String message = "User pressed 'Delete' in dialog 'History Menu'";
            String tag = "USER_ACTION";
            Logger2.infoWithVerbosity(message, tag, Logger2.LogVerbosity.DEFAULT);

            HistoryMenuSheet.HistoryMenuListener listener = sheet.listener;
            SearchEntry searchEntry = sheet.historyItem;
            // Only a HistoryAdapterCallbacks listener works here; any other type throws
            // ClassCastException.
            HistoryAdapterCallbacks callbacks = (HistoryAdapterCallbacks) listener;
            HistoryActivity.deleteHistoryItem(callbacks.holder.activity, searchEntry);
        }

        sheet.dismiss();
    }

    public DeleteHistoryClickListener(HistoryMenuSheet sheet) {
        this.sheet = sheet;
    }
}
