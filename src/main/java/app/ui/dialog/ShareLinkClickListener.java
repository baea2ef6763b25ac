/*
 * Shares a history entry from a HistoryMenuSheet. When the sheet has a listener, it logs the press
 * and records a HISTORY share event. It then passes the entry's url and title to
 * CommonUtils.share, using the activity reached through the listener. The sheet is dismissed in
 * every case.
 */
package app.ui.dialog;

import android.view.View;

import app.common.CommonUtils;
import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.activity.BaseActivity;
import app.ui.activity.HistoryAdapterCallbacks;
import app.model.SearchEntry;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HistoryActivity;

public final class ShareLinkClickListener implements View.OnClickListener {

    public final HistoryMenuSheet sheet;

    @Override
    public final void onClick(View view) {

        // Logging user action
        if (sheet.listener != null) {

            LogBuffer sink = Logger2.sink;
            String message = "User pressed 'Share Link' in dialog 'History Menu'";
            String tag = "USER_ACTION";
            Logger2.infoWithVerbosity(message, tag, Logger2.LogVerbosity.DEFAULT);

            HistoryMenuSheet.HistoryMenuListener listener = sheet.listener;
            SearchEntry searchEntry = sheet.historyItem;
            // The listener must be a HistoryAdapterCallbacks; its holder's activity serves both
            // for analytics and as the share context.
            HistoryAdapterCallbacks callbacks = (HistoryAdapterCallbacks) listener;
            BaseActivity activity = callbacks.holder.activity;
            int position = HistoryActivity.DEFAULT_POSITION;
            activity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.SHARE);
            CommonUtils.share(activity, searchEntry.url, searchEntry.title);
        }

        sheet.dismiss();
    }


    public ShareLinkClickListener(HistoryMenuSheet historyMenuSheet) {
        sheet = historyMenuSheet;
    }
}
