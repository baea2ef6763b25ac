/*
 * Shared function that makes a given Observable subscribe on RxJava's io scheduler, so its work
 * runs off the calling thread.
 */
package app.storage.db;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class IoSchedulerFunc implements Func1 {
    public static final IoSchedulerFunc INSTANCE = new IoSchedulerFunc();

    @Override
    public final Object call(Object observable) {
        observable = ((Observable) observable).subscribeOn(Schedulers.io());
        return observable;
    }
}
