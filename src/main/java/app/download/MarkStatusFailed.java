/*
 * Sets a download record's status code to 4, as an Rx side effect through the shared INSTANCE.
 */
package app.download;

import app.download.model.DownloadData;

import rx.functions.Action1;

public final class MarkStatusFailed
implements Action1 {
    public static final MarkStatusFailed INSTANCE = new MarkStatusFailed();

    @Override
    public final void call(Object object) {
        ((DownloadData)object).status = 4;
    }
}
