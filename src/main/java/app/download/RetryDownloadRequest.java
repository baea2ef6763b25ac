/*
 * Passes the stored item's URL and the ListenerMarker to
 * DownloadService.downloadWithExternalEngine, with both remaining arguments null. No other field
 * of the item is used.
 */
package app.download;

import app.download.model.DownloadData;
import app.ui.activity.ListenerMarker;

import com.web.browser.services.DownloadService;

import rx.functions.Action0;

public final class RetryDownloadRequest
implements Action0 {
    public final ListenerMarker service;
    public final DownloadData item;

    public RetryDownloadRequest(ListenerMarker service, DownloadData item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public final void call() {
        DownloadService.downloadWithExternalEngine(this.service, this.item.url, null, null);
    }
}
