/*
 * Rx Action0 that, when called, invokes DownloadService.cancelDownload with -1L and the directory
 * of the pending download event it was built with.
 */
package app.ui.activity;

import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class DownloadResumeAction implements Action0 {

    public final PendingDownloadEvent pendingEvent;

    public DownloadResumeAction(PendingDownloadEvent pendingEvent) {
        this.pendingEvent = pendingEvent;
    }

    @Override
    public final void call() {
        DownloadService.cancelDownload(-1L, pendingEvent.directory);
    }
}
