package app.download;

import app.download.model.DownloadData;

public final class MarkStatusPending
implements m.r.b {
    public static final MarkStatusPending INSTANCE = new MarkStatusPending();

    /**
     * Sets status to 3 on the item in place.
     */
    @Override
    public final void call(Object object) {
        ((DownloadData)object).status = 3;
    }
}
