/*
 * Cancels a pending download when run, naming it by the event's directory.
 */
package app.ui.activity;

import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class DownloadCancelAction implements Action0 {
    public final PendingDownloadEvent event;

    public DownloadCancelAction(PendingDownloadEvent pendingDownloadEvent) {
        this.event = pendingDownloadEvent;
    }

    @Override
    public void call() {
        // The id argument is fixed at -1; the directory alone identifies the download.
        DownloadService.cancelDownload(-1L, event.directory);
    }
}
