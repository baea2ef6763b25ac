/*
 * Runs after the file is written. It passes the item to copyToDownloads, then sets both the item's
 * path and the event's title to the returned URI as a string. From here on, later steps such as
 * the report see a URI string in path instead of a folder path.
 */
package app.download;

import android.net.Uri;

import app.download.model.DownloadData;

import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action1;

public final class UpdateDownloadUri
implements Action1 {
    public final DownloadService service;
    public final DownloadData item;

    public UpdateDownloadUri(DownloadService service, DownloadData item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public final void call(Object object) {
        DownloadEvent downloadEvent = (DownloadEvent)object;
        Uri uri = this.service.copyToDownloads(this.item);
        this.item.path = uri.toString();
        downloadEvent.title = uri.toString();
    }
}
