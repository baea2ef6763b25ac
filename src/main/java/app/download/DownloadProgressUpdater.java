package app.download;

import android.app.Notification;
import android.content.Intent;

import app.download.model.DownloadData;
import app.log.Logger;
import app.util.TimeUtils;

import com.web.browser.App;
import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import iron.web.jalepano.browser.R;

/**
 * Records transfer details on the task registered under key, broadcasts the event, then moves the
 * service to the foreground.
 */
public final class DownloadProgressUpdater
implements m.r.b {
    public final DownloadService service;
    public final String fileName;
    public final String key;
    public final j.c0 response;
    public final DownloadData item;

    public DownloadProgressUpdater(DownloadService service, String fileName, String key, j.c0 response, DownloadData item) {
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
        DownloadService.DownloadTask downloadTask = this.service.downloadSubscriptions.get(this.key);
        // With no task under key, only a log is written; the broadcast and the notification still
        // go out.
        if (downloadTask != null) {
            downloadTask.event = downloadEvent;
            downloadTask.startTime = TimeUtils.currentGmtMillis();
            downloadTask.progress = this.response.g;
            j.d0 body = this.response.k;
            // A missing body is recorded as -1.
            downloadTask.downloadId = body != null ? body.contentLength() : -1L;
            downloadTask.url = this.item.name;
        } else {
            Logger.info("PUT Subscription first (((", "DOWNLOAD", Logger.Level.DEFAULT);
        }
        Intent intent = new Intent("download_progress_action");
        intent.putExtra("download_data", downloadEvent);
        g.p.a.a.a(this.service).c(intent);
        Logger.debug("Start foreground process with download", "DOWNLOAD", Logger.Level.DEFAULT);
        int n = downloadEvent.status;
        g.h.d.j_2 builder = new g.h.d.j_2(App.instance, "download_channel_browser_id");
        builder.r.icon = android.R.drawable.stat_sys_download;
        builder.d(downloadEvent.fileName);
        builder.c(String.format(App.instance.getString(R.string.downloading_format), downloadEvent.fileName));
        builder.e(8, true);
        builder.e(16, true);
        Notification notification = builder.a();
        // The notification id is the event's status value.
        this.service.startForeground(n, notification);
        // Cleared only after startForeground has been called.
        this.service.shouldGoForeground = false;
    }
}
