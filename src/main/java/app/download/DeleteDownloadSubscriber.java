package app.download;

import app.log.Logger2;
import app.util.LoggingSubscriber;

import com.web.browser.services.DownloadService;

/**
 * Delete command: removes the download's notification once its record is gone.
 */
public final class DeleteDownloadSubscriber extends LoggingSubscriber<Integer> {
    public final DownloadService service;
    public final long downloadId;

    public DeleteDownloadSubscriber(DownloadService service, long downloadId) {
        this.service = service;
        this.downloadId = downloadId;
    }

    @Override
    public void onNext(Integer count) {
        Logger2.debugWithVerbosity("Download deleted id:" + this.downloadId + ", count:" + count, "DOWNLOAD",
                Logger2.LogVerbosity.DEFAULT);
        // Notifications of a download are posted under its id.
        this.service.notificationManager.cancel((int) this.downloadId);
        this.service.updateForegroundState();
    }
}
