/*
 * Click handler for the Open row of a DownloadMenuSheet. When the sheet has a listener, it logs a
 * user action and asks the callback's DownloadsActivity to open the callback's BrowserItem through
 * openFile.
 */
package app.ui.dialog;

import android.view.View;

import app.download.model.DownloadData;
import app.log.LogBuffer;
import app.log.Logger2;
import app.model.BrowserItem;

import com.web.browser.ui.activity.DownloadsActivity;

/**
 * Opens the download through the activity using the callback's item, then closes the sheet.
 */
public final class DownloadOpenListener implements View.OnClickListener {
    public final DownloadMenuSheet menu;

    public DownloadOpenListener(final DownloadMenuSheet sheet) {
        this.menu = sheet;
    }

    @Override
    public final void onClick(final View v) {
        // With no listener attached, nothing is logged or opened, but the sheet still closes
        // below.
        if (this.menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.debugWithVerbosity("User pressed 'Open' in dialog 'Download Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            DownloadMenuSheet.DownloadMenuListener listener = this.menu.listener;
            // menu.item is dereferenced here before the cast, so a null item throws
            // NullPointerException.
            DownloadData data = this.menu.item.origin;
            // Assumes the callback is a DownloadsActivity.DownloadMenuCallback; any other Callback
            // throws ClassCastException.
            DownloadsActivity.DownloadMenuCallback callback = (DownloadsActivity.DownloadMenuCallback) listener;
            DownloadsActivity activity = callback.activity;
            // The entry opened is the callback's item, not the sheet's item field read above.
            BrowserItem entry = callback.item;
            activity.openFile(entry);
        }
        this.menu.dismiss();
    }
}
