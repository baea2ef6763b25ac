/*
 * Retry schedule with the shape of an RxJava retryWhen handler, shared as one stateless INSTANCE.
 */
package app.ui.tabs;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Pairs error notifications with the attempt numbers 1 to 5
 */
public final class RetryDelayFunc implements Func1<Observable<? extends Throwable>, Observable<?>> {

    public static final RetryDelayFunc INSTANCE = new RetryDelayFunc();

    @Override
    public final Observable<?> call(Observable<? extends Throwable> attempts) {
        Observable<Integer> range = Observable.range(1, 5);
        // Once range has emitted its 5 values zip completes, which ends retrying after the fifth
        // error; each pair is held back 2 seconds first.
        return Observable.zip(attempts, range, SecondArgSelector.INSTANCE).delay(2L, TimeUnit.SECONDS);
    }
}
