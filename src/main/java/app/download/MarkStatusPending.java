/*
 * Sets a download record's status code to 3, as an Rx side effect through the shared INSTANCE.
 */
package app.download;

import app.download.model.DownloadData;

import rx.functions.Action1;

public final class MarkStatusPending
implements Action1 {
    public static final MarkStatusPending INSTANCE = new MarkStatusPending();

    @Override
    public final void call(Object object) {
        ((DownloadData)object).status = 3;
    }
}
