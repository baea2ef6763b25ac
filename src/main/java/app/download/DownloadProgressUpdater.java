/*
 * Runs after the download record has been saved. It fills the DownloadTask that matches this key
 * with a new DownloadEvent and details from the response, and broadcasts that event locally. It
 * then puts the service in the foreground with a download notification. The task update and the
 * broadcast do not depend on each other, so a missing task is only logged and the broadcast and
 * notification still happen.
 */
package app.download;

import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.download.model.DownloadData;
import app.log.Logger2;
import app.util.TimeUtils;

import com.web.browser.App;
import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import iron.web.jalepano.browser.R;

import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.functions.Action1;

public final class DownloadProgressUpdater
implements Action1 {
    public final DownloadService service;
    public final String fileName;
    public final String key;
    public final Response response;
    public final DownloadData item;

    public DownloadProgressUpdater(DownloadService service, String fileName, String key, Response response, DownloadData item) {
        this.service = service;
        this.fileName = fileName;
        this.key = key;
        this.response = response;
        this.item = item;
    }

    @Override
    public final void call(Object object) {
        DownloadData downloadData = (DownloadData)object;
        DownloadEvent downloadEvent = new DownloadEvent((int)downloadData.id, downloadData.name, this.fileName);
        // Tasks are looked up by the key given to the constructor. The entry must already be in
        // downloadSubscriptions, or only the info log below is written.
        DownloadService.DownloadTask downloadTask = this.service.downloadSubscriptions.get(this.key);
        if (downloadTask != null) {
            downloadTask.event = downloadEvent;
            downloadTask.startTime = TimeUtils.currentGmtMillis();
            downloadTask.progress = this.response.code();
            ResponseBody body = this.response.body();
            // OkHttp's contentLength is -1 when the length is unknown, and the code also uses -1
            // when there is no body.
            downloadTask.downloadId = body != null ? body.contentLength() : -1L;
            downloadTask.url = this.item.name;
        } else {
            Logger2.infoWithVerbosity("PUT Subscription first (((", "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        }
        Intent intent = new Intent("download_progress_action");
        intent.putExtra("download_data", downloadEvent);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
        Logger2.debugWithVerbosity("Start foreground process with download", "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        // The event's status value becomes the notification id that is passed to startForeground.
        int n = downloadEvent.status;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.instance, "download_channel_browser_id");
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentTitle(downloadEvent.fileName);
        builder.setContentText(String.format(App.instance.getString(R.string.downloading_format), downloadEvent.fileName));
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        this.service.startForeground(n, notification);
        // shouldGoForeground is cleared only after startForeground has been called.
        this.service.shouldGoForeground = false;
    }
}
