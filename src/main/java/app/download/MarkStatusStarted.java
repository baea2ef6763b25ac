/*
 * Ignores the emitted DownloadEvent and sets status 1 on the record captured at construction. The
 * item given to the constructor changes, not the value in the stream.
 */
package app.download;

import app.download.model.DownloadData;

import com.web.browser.network.models.DownloadEvent;

import rx.functions.Action1;

public final class MarkStatusStarted
implements Action1 {
    public final DownloadData item;

    public MarkStatusStarted(DownloadData item) {
        this.item = item;
    }

    @Override
    public final void call(Object object) {
        DownloadEvent downloadEvent;
        downloadEvent = (DownloadEvent)object;
        this.item.status = 1;
    }
}
