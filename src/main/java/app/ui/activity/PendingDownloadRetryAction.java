package app.ui.activity;

import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class PendingDownloadRetryAction implements Action0
{
    public final BaseActivity activity;
    public final PendingDownloadEvent pendingEvent;

    public PendingDownloadRetryAction(final BaseActivity activity,
                                      final PendingDownloadEvent pendingEvent)
    {
        this.activity = activity;
        this.pendingEvent = pendingEvent;
    }

    @Override
    public void call()
    {
        // The size is sent with bit 0x100 ORed in, so 5 becomes 0x105 (261); a size that already
        // has that bit set is passed unchanged.
        DownloadService.downloadWithInternalEngineForced(activity,
                                                         pendingEvent.directory,
                                                         pendingEvent.fileName,
                                                         pendingEvent.fileSize | 0x100);
    }
}
