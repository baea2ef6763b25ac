/*
 * Before the download flow runs, sets the item's URL to null when its byte encoding in the
 * platform default charset is longer than 10000 bytes; shorter URLs stay unchanged.
 */
package app.download;

import app.download.model.DownloadData;

import rx.functions.Action1;

public final class ClearOversizedLink
implements Action1 {
    public final DownloadData item;

    public ClearOversizedLink(DownloadData item) {
        this.item = item;
    }

    @Override
    public final void call(Object object) {
        byte[] prefix;
        prefix = (byte[])object;
        this.item.url = this.item.url.getBytes().length > 10000 ? null : this.item.url;
    }
}
