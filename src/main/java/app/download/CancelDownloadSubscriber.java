package app.download;

import app.download.model.DownloadData;
import app.log.Logger2;
import app.util.LoggingSubscriber;

import com.web.browser.services.DownloadService;

/**
 * Cancel command: once the record is marked failed and its file removed, removes the download's
 * notification.
 */
public final class CancelDownloadSubscriber extends LoggingSubscriber<DownloadData> {
    public final DownloadService service;
    public final long downloadId;

    public CancelDownloadSubscriber(DownloadService service, long downloadId) {
        this.service = service;
        this.downloadId = downloadId;
    }

    @Override
    public void onNext(DownloadData item) {
        Logger2.debugWithVerbosity("Download canceled id:" + this.downloadId, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        // Notifications of a download are posted under its id.
        this.service.notificationManager.cancel((int) this.downloadId);
    }
}
