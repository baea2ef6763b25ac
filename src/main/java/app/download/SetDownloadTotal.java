/*
 * Copies the size given at construction into the record's createTime field, as an Rx side effect.
 */
package app.download;

import app.download.model.DownloadData;

import rx.functions.Action1;

public final class SetDownloadTotal
implements Action1 {
    public final long size;

    public SetDownloadTotal(long size) {
        this.size = size;
    }

    @Override
    public final void call(Object object) {
        ((DownloadData)object).createTime = this.size;
    }
}
