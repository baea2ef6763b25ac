package app.browser.handlers;

import app.log.Logger2;

import rx.functions.Action1;

/**
 * doOnError step of the history clear: the failure is logged and still reaches the subscriber.
 */
public final class HistoryClearErrorAction implements Action1<Throwable> {
    public static final HistoryClearErrorAction INSTANCE = new HistoryClearErrorAction();

    @Override
    public void call(Throwable t) {
        Logger2.exceptionWithVerbosity(t, "Error of clearing history", "DB", Logger2.LogVerbosity.DEFAULT);
    }
}
