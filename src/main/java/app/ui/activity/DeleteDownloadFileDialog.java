/*
 * Confirm handler for deleting one download's file. It tracks an analytics event and asks
 * DownloadsActivity.deleteDownload to remove the item held by the DownloadMenuActions, passing its
 * DownloadData origin and true. It then dismisses the dialog.
 */
package app.ui.activity;

import android.content.DialogInterface;

import app.ui.dialog.DialogActionHandler;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.DownloadMenuActions;
import com.web.browser.ui.activity.DownloadsActivity;

public class DeleteDownloadFileDialog extends DialogActionHandler
{
    public final DownloadMenuActions downloadHolder;

    public DeleteDownloadFileDialog(DownloadMenuActions downloadHolder)
    {
        this.downloadHolder = downloadHolder;
    }

    @Override
    public void unsupportedAction(DialogInterface dialogInterface, boolean destroy)
    {
        // Tracked before the delete, so the event is recorded even if the delete throws.
        downloadHolder.activity.eventTracker.trackAction(AnalyticsCategory.DOWNLOADS, AnalyticsEvent.DWNLD_DELETE_FILE);
        DownloadMenuActions holder = downloadHolder;
        DownloadsActivity.deleteDownload(holder.activity, holder.item.origin, holder.item, true);
        dialogInterface.dismiss();
    }
}
