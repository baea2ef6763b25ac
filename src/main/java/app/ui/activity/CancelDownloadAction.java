/*
 * Rx action that asks DownloadService to cancel, passing -1 as the id together with the pending
 * event's directory.
 */
package app.ui.activity;

import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class CancelDownloadAction implements Action0
{
    public final PendingDownloadEvent event;

    @Override
    public final void call()
    {
        DownloadService.cancelDownload(-1L, event.directory);
    }

    public CancelDownloadAction(PendingDownloadEvent event)
    {
        this.event = event;
    }
}
