package app.browser.handlers;

import app.storage.db.FilesDirFileDeleter;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Deletes the given tab cache files of the files dir by name (FilesDirFileDeleter); emits true when
 * every one was deleted.
 */
public final class CacheFilesRemover implements Func1<List<File>, Observable<Boolean>> {
    public static final CacheFilesRemover instance = new CacheFilesRemover();

    @Override
    public Observable<Boolean> call(List<File> files) {
        boolean ok = true;
        for (File file : files) {
            ok &= (Boolean) FilesDirFileDeleter.INSTANCE.call(file.getName());
        }
        return Observable.just(ok);
    }
}
