/*
 * Confirm handler for the "delete all downloads" dialog. It asks DownloadService to delete
 * everything through a start intent carrying the download_delete_all_command flag. It then empties
 * the activity's list at once and dismisses the dialog.
 */
package app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import app.ui.adapter.DownloadAdapter;
import app.ui.dialog.DialogActionHandler;

import com.web.browser.App;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.DownloadsActivity;

import java.util.ArrayList;

public class DeleteAllDownloadsDialog extends DialogActionHandler
{
    public final DownloadsActivity activity;

    public DeleteAllDownloadsDialog(DownloadsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void unsupportedAction(DialogInterface dialogInterface, boolean destroy)
    {
        Intent intent = new Intent(App.instance, DownloadService.class);
        intent.putExtra("download_delete_all_command", true);
        App.instance.startService(intent);
        DownloadAdapter adapter = activity.adapter;
        // Both lists get one shared empty list, so the full and shown lists agree; the UI is
        // cleared without waiting for the service.
        adapter.allItems = adapter.items = new ArrayList<>();
        activity.adapter.notifyDataSetChanged();
        dialogInterface.dismiss();
    }
}
