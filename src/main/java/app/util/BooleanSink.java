/*
 * Rx action for Boolean results that makes no use of the value; INSTANCE is a shared singleton.
 */
package app.util;

import rx.functions.Action1;

public final class BooleanSink implements Action1<Boolean> {
    public static final app.util.BooleanSink INSTANCE = new app.util.BooleanSink();
    @Override
    public final void call(Boolean value) {
        new LoggingSubscriber<Boolean>() {};
    }
}
