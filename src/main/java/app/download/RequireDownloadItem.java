/*
 * Checks that a database lookup returned a record. A null value becomes a NullPointerException
 * that is passed to CoroutineUtils.propagate, and any non-null record passes through unchanged.
 */
package app.download;

import app.download.model.DownloadData;
import app.util.CoroutineUtils;

import rx.functions.Action1;

public final class RequireDownloadItem
implements Action1 {
    public static final RequireDownloadItem INSTANCE = new RequireDownloadItem();

    @Override
    public final void call(Object object) {
        DownloadData downloadData = (DownloadData)object;
        if (downloadData == null) {
            CoroutineUtils.propagate(new NullPointerException("Not found download item in DB"));
            throw null;
        }
    }
}
