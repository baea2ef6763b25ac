/*
 * Runs a Callable when an Observable is subscribed to, emits its single result, then completes.
 */
package app.storage.db;

import java.util.concurrent.Callable;

import app.log.Logger2;

import rx.Observable;
import rx.Subscriber;

public final class CallableOnSubscribe implements Observable.OnSubscribe {
    public final Callable callable;

    public CallableOnSubscribe(Callable paramCallable) {
        this.callable = paramCallable;
    }

    @Override
    public final void call(Object paramObject) {
        Subscriber subscriber = (Subscriber) paramObject;
        try {
            Object val = callable.call();
            subscriber.onNext(val);
            subscriber.onCompleted();
        } catch (Exception e) {
            // On an exception the error is only logged, and no further signal reaches the
            // subscriber, neither onError nor onCompleted.
            Logger2.exceptionWithVerbosity(e, "Error of operation with db", "DB", Logger2.LogVerbosity.DEFAULT);
        }
    }

}
