/*
 * Click handler for "Delete file" in the download menu. When the menu has a listener, it logs the
 * action and opens a confirmation dialog in the downloads activity, whose confirm handler is built
 * from the same callback. The menu is dismissed in every case.
 */
package app.ui.dialog;

import android.view.View;

import app.download.model.DownloadData;
import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.activity.DeleteDownloadFileDialog;

import com.web.browser.ui.activity.DownloadsActivity;

import iron.web.jalepano.browser.R;

public final class DownloadDeleteFileListener implements View.OnClickListener {
    public final DownloadMenuSheet menu;

    public DownloadDeleteFileListener(final DownloadMenuSheet sheet) {
        this.menu = sheet;
    }

    @Override
    public final void onClick(final View v) {
        if (this.menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.debugWithVerbosity("User pressed 'Delete file' in dialog 'Download Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            DownloadMenuSheet.DownloadMenuListener listener = this.menu.listener;
            DownloadData data = this.menu.item.origin;
            // The cast requires the listener to be a DownloadsActivity.DownloadMenuCallback. Any
            // other implementation throws ClassCastException here.
            DownloadsActivity.DownloadMenuCallback callback = (DownloadsActivity.DownloadMenuCallback) listener;

            final DownloadsActivity activity = callback.activity;

            // The dialog factory builds a dialog titled with the delete string and the
            // confirmation message. showSingleDialog then shows it.
            activity.showSingleDialog(
                    activity.dialogFactory.showDialog(activity,
                            activity.getString(R.string.delete),
                            callback.activity.getString(R.string.sure_delete_download),
                            new DeleteDownloadFileDialog(callback)
                    )
            );
        }
        // Runs even with no listener, so the menu always closes.
        this.menu.dismiss();
    }
}
