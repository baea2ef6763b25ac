package app.download;

import app.download.model.DownloadData;

public final class SetDownloadSize
implements m.r.b {
    public final long size;

    public SetDownloadSize(long size) {
        this.size = size;
    }

    /**
     * Writes the constructor value into createTime; nothing else changes.
     */
    @Override
    public final void call(Object object) {
        ((DownloadData)object).createTime = this.size;
    }
}
