/*
 * Takes a list of download records and runs DeleteDownloadedFile on each one as it is emitted. It
 * returns an Observable that emits the same records collected back into one list.
 */
package app.download;

import app.support.Helpers;

import java.util.List;

import rx.functions.Func1;

public final class CollectDeletableDownloads
implements Func1 {
    public static final CollectDeletableDownloads INSTANCE = new CollectDeletableDownloads();

    @Override
    public final Object call(Object object) {
        List list = (List)object;
        return Helpers.toObservable(list).doOnNext(DeleteDownloadedFile.INSTANCE).toList();
    }
}
