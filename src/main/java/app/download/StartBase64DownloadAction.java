/*
 * Builds an explicit intent for DownloadService carrying the download command flag, the data url,
 * the downloads directory as the target path and the base64 marker, then starts the service from
 * the application instance; no file name extra is set.
 */
package app.download;

import android.content.Intent;

import app.util.FileUtils;

import com.web.browser.App;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

/**
 * Starts DownloadService for a base64 (data: url) image, saved into the downloads directory
 * under a generated name.
 */
public final class StartBase64DownloadAction implements Action0 {
    public final String url;

    public StartBase64DownloadAction(String url) {
        this.url = url;
    }

    @Override
    public void call() {
        String absolutePath = FileUtils.getDownloadsDir().getAbsolutePath();
        Intent intent = new Intent(App.instance, DownloadService.class);
        intent.putExtra("download_download_command", true);
        intent.putExtra("download_link", this.url);
        intent.putExtra("download_file_path", absolutePath);
        intent.putExtra("download_is_base64_image", true);
        App.instance.startService(intent);
    }
}
