package app.download;

import app.download.model.DownloadData;

public final class MarkStatusPaused
implements m.r.b {
    public static final MarkStatusPaused INSTANCE = new MarkStatusPaused();

    /**
     * Sets status to 2 on the item in place.
     */
    @Override
    public final void call(Object object) {
        ((DownloadData)object).status = 2;
    }
}
