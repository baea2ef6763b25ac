/*
 * Click handler for "Re-Download" in the download menu. When the menu has a listener, a saved
 * preference picks the engine. The internal engine restarts the download through DownloadService,
 * while the external engine only receives the URL. The menu is dismissed in every case.
 */
package app.ui.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.download.model.DownloadData;
import app.log.LogBuffer;
import app.log.Logger2;
import app.download.DownloadResumeCommand;
import app.download.RetryDownloadRequest;
import app.util.FileUtils;
import app.util.UrlUtils;

import com.web.browser.App;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.DownloadsActivity;

import iron.web.jalepano.browser.R;

public final class DownloadRedownloadListener implements View.OnClickListener {
    public final DownloadMenuSheet menu;

    public DownloadRedownloadListener(final DownloadMenuSheet sheet) {
        this.menu = sheet;
    }

    @Override
    public final void onClick(final View v) {
        if (this.menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.debugWithVerbosity("User pressed 'Re-Download' in dialog 'Download Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            DownloadMenuSheet.DownloadMenuListener listener = this.menu.listener;
            DownloadData data = this.menu.item.origin;
            DownloadsActivity activity = ((DownloadsActivity.DownloadMenuCallback) listener).activity;
            // The internal-download preference is read with a default from resources, so a missing
            // preference follows the resource value.
            if (activity.preferences.getBoolean(activity.getString(R.string.key_download_internal),
                    activity.getResources().getBoolean(R.bool.use_internal_app_download_default_value))) {
                // An empty or null URL does nothing on the internal path.
                if (!TextUtils.isEmpty(data.url)) {
                    if (UrlUtils.isDataImage(data.url)) {
                        if (UrlUtils.isDataImage(data.url)) {
                            // Data-image URLs go straight to the service with the command flag,
                            // id, name, downloads directory path and the base64 flag. No storage
                            // permission is asked for first.
                            String absolutePath = FileUtils.getDownloadsDir().getAbsolutePath();
                            Intent intent = new Intent(App.instance, DownloadService.class);
                            intent.putExtra("download_download_command", true);
                            intent.putExtra("download_link", data.url);
                            intent.putExtra("download_id", data.id);
                            intent.putExtra("download_file_name", data.name);
                            intent.putExtra("download_file_path", absolutePath);
                            intent.putExtra("download_is_base64_image", true);
                            App.instance.startService(intent);
                        }
                    } else {
                        // HTTP(S) URLs ask for storage permission, passing a resume command for
                        // the data and a retry request. A URL that is neither a data image nor
                        // HTTP(S) is ignored.
                        if (UrlUtils.isHttpScheme(data.url)) {
                            DownloadService.requestStoragePermission(activity, new DownloadResumeCommand(data), new RetryDownloadRequest(activity, data));
                        }
                    }
                }
            } else {
                // The external engine gets only the URL, with both remaining arguments null.
                DownloadService.downloadWithExternalEngine(activity, data.url, null, null);
            }
        }
        // Runs even with no listener, so the menu always closes.
        this.menu.dismiss();
    }
}
