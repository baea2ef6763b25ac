package app.browser.handlers;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Combines arg with Observable.range(1, 10) through IgnoreErrorCombiner, then passes 100 ms to
 * delay.
 */
public final class RetryDelayFunc implements Func1 {
    public static final RetryDelayFunc INSTANCE = new RetryDelayFunc();

    @Override
    public final Object call(Object arg) {
        return Observable.zip((Observable) arg, Observable.range(1, 10),
                IgnoreErrorCombiner.INSTANCE).delay(100L, TimeUnit.MILLISECONDS);
    }
}
