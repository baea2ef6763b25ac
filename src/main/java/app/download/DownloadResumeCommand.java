/*
 * Restarts a stored download by sending an intent to DownloadService. The intent carries the
 * download command flag and the item's URL, id and name. The target folder is always the current
 * downloads directory, not the item's own path.
 */
package app.download;

import android.content.Intent;

import app.download.model.DownloadData;
import app.util.FileUtils;

import com.web.browser.App;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class DownloadResumeCommand
implements Action0 {
    public final DownloadData item;

    public DownloadResumeCommand(DownloadData item) {
        this.item = item;
    }

    @Override
    public final void call() {
        String absolutePath = FileUtils.getDownloadsDir().getAbsolutePath();
        Intent intent = new Intent(App.instance, DownloadService.class);
        intent.putExtra("download_download_command", true);
        intent.putExtra("download_link", this.item.url);
        intent.putExtra("download_id", this.item.id);
        intent.putExtra("download_file_name", this.item.name);
        intent.putExtra("download_file_path", absolutePath);
        App.instance.startService(intent);
    }
}
