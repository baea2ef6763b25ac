package app.download;

import app.download.model.DownloadData;

import rx.functions.Action1;

/**
 * Copies the id of the stored record onto the item the later stages of DownloadFlow hold, so that
 * a freshly inserted download is updated under its new id.
 */
public final class SyncDownloadItem implements Action1<DownloadData> {
    public final DownloadData item;

    public SyncDownloadItem(DownloadData item) {
        this.item = item;
    }

    @Override
    public void call(DownloadData stored) {
        this.item.id = stored.id;
    }
}
