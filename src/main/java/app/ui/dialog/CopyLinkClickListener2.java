/*
 * Handles a tap on 'Copy Link' in the history menu sheet. It records an analytics action, copies
 * the selected history entry's URL to the clipboard, shows a confirmation toast and then closes
 * the sheet.
 */
package app.ui.dialog;

import android.view.View;

import app.log.Logger2;
import app.model.SearchEntry;
import app.ui.activity.BaseActivity;
import app.ui.activity.HistoryAdapterCallbacks;
import app.common.CommonUtils;
import app.browser.util.BrowserUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import iron.web.jalepano.browser.R;

public final class CopyLinkClickListener2 implements View.OnClickListener {

    public final HistoryMenuSheet owner;

    public CopyLinkClickListener2(HistoryMenuSheet historyMenuSheet) {
        this.owner = historyMenuSheet;
    }

    @Override
    public final void onClick(View view) {
        HistoryMenuSheet owner = this.owner;
        // With no listener the tap only dismisses the sheet, because the activity that owns the
        // tracker is reached through the listener.
        if (owner.listener != null) {
            Logger2.infoWithVerbosity("User pressed 'Copy Link' in dialog 'History Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            HistoryMenuSheet.HistoryMenuListener listener = owner.listener;
            SearchEntry entry = owner.historyItem;
            // The listener must be a HistoryAdapterCallbacks. Any other type makes this cast throw
            // before the sheet is dismissed.
            BaseActivity activity = ((HistoryAdapterCallbacks) listener).holder.activity;
            activity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.LINK_COPY);
            CommonUtils.copyToClipboard(entry.url);
            BrowserUtils.showToast(R.string.copied_to_clipboard);
        }
        // This runs outside the null check, so the sheet closes even when no listener is set.
        owner.dismiss();
    }
}
