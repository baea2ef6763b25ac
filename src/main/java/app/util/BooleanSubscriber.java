/*
 * Subscriber for Boolean streams whose onError only delegates to LoggingSubscriber.
 */
package app.util;

public final class BooleanSubscriber extends LoggingSubscriber<Boolean> {

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

}
