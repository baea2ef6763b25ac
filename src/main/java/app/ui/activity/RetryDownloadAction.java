/*
 * Rx action that restarts a pending download through DownloadService.downloadWithFileName. It
 * passes the event's directory, two null arguments, and fileSize with its lowest bit set.
 */
package app.ui.activity;

import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class RetryDownloadAction implements Action0
{
    public final BaseActivity downloadsPresenter;
    public final PendingDownloadEvent event;

    @Override
    public final void call()
    {
        // For example, 4 becomes 5 while 5 stays 5.
        DownloadService.downloadWithFileName(downloadsPresenter, event.directory, null, null, event.fileSize | 1);
    }

    public RetryDownloadAction(BaseActivity presenter, PendingDownloadEvent event)
    {
        this.downloadsPresenter = presenter;
        this.event = event;
    }
}
