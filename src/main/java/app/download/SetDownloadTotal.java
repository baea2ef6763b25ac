package app.download;

import app.download.model.DownloadData;

public final class SetDownloadTotal
implements m.r.b {
    public final long size;

    public SetDownloadTotal(long size) {
        this.size = size;
    }

    /**
     * Copies the constructor value into createTime, overwriting what was there.
     */
    @Override
    public final void call(Object object) {
        ((DownloadData)object).createTime = this.size;
    }
}
