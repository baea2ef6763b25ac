/*
 * Click handler for "Delete from history" in the download menu. When the menu has a listener, it
 * logs the action, tracks a delete event and asks DownloadsActivity to delete the callback's item.
 * The menu is dismissed in every case.
 */
package app.ui.dialog;

import android.view.View;

import app.download.model.DownloadData;
import app.log.LogBuffer;
import app.log.Logger2;
import app.model.BrowserItem;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.DownloadsActivity;

public final class DownloadDeleteHistoryListener implements View.OnClickListener {
    public final DownloadMenuSheet menu;

    public DownloadDeleteHistoryListener(final DownloadMenuSheet sheet) {
        this.menu = sheet;
    }

    @Override
    public final void onClick(final View v) {
        if (this.menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.debugWithVerbosity("User pressed 'Delete from history' in dialog 'Download Menu'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);
            DownloadMenuSheet.DownloadMenuListener listener = this.menu.listener;
            DownloadData data = this.menu.item.origin;
            // The listener must be a DownloadsActivity.DownloadMenuCallback, or the cast throws.
            DownloadsActivity.DownloadMenuCallback callback = (DownloadsActivity.DownloadMenuCallback) listener;
            callback.activity.eventTracker.trackAction(AnalyticsCategory.DOWNLOADS, AnalyticsEvent.DWNLD_DELETE);
            DownloadsActivity activity = callback.activity;
            BrowserItem entry = callback.item;
            // The entry deleted is the callback's item and its origin, not the menu's item read
            // above.
            DownloadsActivity.deleteDownload(activity, entry.origin, entry, false);
        }
        this.menu.dismiss();
    }
}
