package app.download;

import app.support.Helpers;

import java.util.List;

public final class CollectDeletableDownloads
implements m.r.g_2 {
    public static final CollectDeletableDownloads INSTANCE = new CollectDeletableDownloads();

    /**
     * Passes every list entry through DeleteDownloadedFile, which skips entries that are null or
     * have no path.
     */
    @Override
    public final Object call(Object object) {
        List list = (List)object;
        return Helpers.toObservable(list).d(DeleteDownloadedFile.INSTANCE).p();
    }
}
