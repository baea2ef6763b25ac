/*
 * Rx action that calls DownloadService.cancelDownload with an id of -1 and the directory carried
 * by the pending download event.
 */
package app.ui.activity;

import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class CancelAllDownloadsAction implements Action0
{
    public final PendingDownloadEvent event;

    @Override
    public final void call()
    {
        DownloadService.cancelDownload(-1L, event.directory);
    }

    public CancelAllDownloadsAction(PendingDownloadEvent event)
    {
        this.event = event;
    }
}
