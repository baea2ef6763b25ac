/*
 * Sets a download record's status code to 2, as an Rx side effect through the shared INSTANCE.
 */
package app.download;

import app.download.model.DownloadData;

import rx.functions.Action1;

public final class MarkStatusPaused
implements Action1 {
    public static final MarkStatusPaused INSTANCE = new MarkStatusPaused();

    @Override
    public final void call(Object object) {
        ((DownloadData)object).status = 2;
    }
}
