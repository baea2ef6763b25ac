/*
 * Rx flatMap step that emits each file of an array in order, using the cheapest observable: an
 * empty one for zero files and a single-value one for one file.
 */
package app.util;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.EmptyObservableHolder;

import rx.internal.util.ScalarSynchronousObservable;

public final class FileListLoader implements Func1<File[], Observable<File>> {
    public static final FileListLoader INSTANCE = new FileListLoader();
    @Override
    public final Observable<File> call(File[] it) {
        Observable<File> q = null;
            // A null array throws NullPointerException here.
            int size = it.length;
            if (size == 0)
                q = EmptyObservableHolder.instance();
            else if (size==1)
                q = ScalarSynchronousObservable.create(it[0]);
            else
                q = Observable.from(it);
            return q;
    }
}
