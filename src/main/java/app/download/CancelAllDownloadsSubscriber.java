package app.download;

import app.log.Logger2;
import app.util.LoggingSubscriber;

import com.web.browser.services.DownloadService;

/**
 * Delete-all command: once the store has been cleared, removes every download notification and
 * leaves the foreground.
 */
public final class CancelAllDownloadsSubscriber extends LoggingSubscriber<Integer> {
    public final DownloadService service;

    public CancelAllDownloadsSubscriber(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onNext(Integer count) {
        Logger2.debugWithVerbosity("All downloads deleted count:" + count, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        this.service.pendingDownloadEvent = null;
        this.service.notificationManager.cancelAll();
        this.service.updateForegroundState();
    }
}
