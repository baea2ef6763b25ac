/*
 * Rx action that retries a pending download with the internal engine forced. It passes the event's
 * directory and file name, plus fileSize with bit 0x10 set.
 */
package app.ui.activity;

import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class RetryAllDownloadsAction implements Action0
{
    public final BaseActivity downloadsPresenter;
    public final PendingDownloadEvent event;

    @Override
    public final void call()
    {
        // The OR leaves the other bits alone: 0x03 becomes 0x13, and 0x13 stays 0x13.
        DownloadService.downloadWithInternalEngineForced(downloadsPresenter, event.directory, event.fileName, event.fileSize | 0x10);
    }

    public RetryAllDownloadsAction(BaseActivity presenter, PendingDownloadEvent event)
    {
        this.downloadsPresenter = presenter;
        this.event = event;
    }
}
