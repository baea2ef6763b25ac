/*
 * Starts a new download by sending an intent to DownloadService. The intent carries the URL, the
 * file name, the flags, and whether that name must be used as given, with the downloads directory
 * as the target path. Unlike DownloadResumeCommand, it sends no download_id extra.
 */
package app.download;

import android.content.Intent;

import app.util.FileUtils;

import com.web.browser.App;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class DownloadStartCommand
implements Action0 {
    public final String url;
    public final String fileName;
    public final int flags;
    public final boolean forceFileName;

    public DownloadStartCommand(String url, String fileName, int flags, boolean forceFileName) {
        this.url = url;
        this.fileName = fileName;
        this.flags = flags;
        this.forceFileName = forceFileName;
    }

    @Override
    public final void call() {
        String absolutePath = FileUtils.getDownloadsDir().getAbsolutePath();
        Intent intent = new Intent(App.instance, DownloadService.class);
        intent.putExtra("download_download_command", true);
        intent.putExtra("download_link", this.url);
        intent.putExtra("download_file_name", this.fileName);
        intent.putExtra("download_file_path", absolutePath);
        intent.putExtra("download_flags", this.flags);
        intent.putExtra("download_file_name_force", this.forceFileName);
        App.instance.startService(intent);
    }
}
