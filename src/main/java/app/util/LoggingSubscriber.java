/*
 * Subscriber base that ignores values and completion and only logs errors, so subclasses override
 * just the callbacks they need.
 */
package app.util;

import app.log.Logger2;

import rx.Subscriber;

public class LoggingSubscriber<T> extends Subscriber<T> {
    @Override
    public void	onCompleted() {}

    @Override
    public void	onError(Throwable e) {
        Logger2.exceptionWithVerbosity(e, "Error of subscriber", "", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public void	onNext(T t) {}
}
