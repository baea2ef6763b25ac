package app.ui.activity;

import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action1;

public final class PendingDownloadNameAction implements Action1
{
    public final BaseActivity activity;
    public final PendingDownloadEvent pendingEvent;

    public PendingDownloadNameAction(final BaseActivity activity,
                                     final PendingDownloadEvent pendingEvent)
    {
        this.activity = activity;
        this.pendingEvent = pendingEvent;
    }

    @Override
    public void call(final Object o)
    {
        final String name = (String) o;
        // The size is passed with bit 0x1000 set by OR, so a size of 5 becomes 0x1005 (4101); the
        // retry action sets bit 0x100 instead.
        DownloadService.downloadWithInternalEngineForced(activity,
                                                         pendingEvent.directory,
                                                         name,
                                                         pendingEvent.fileSize | 0x1000);
    }
}
