/*
 * Rx error handler for loading the home page template. It wraps the failure in an
 * IllegalArgumentException and logs it at DEFAULT verbosity, using the wrapper's message, which is
 * the cause's toString().
 */
package app.browser.handlers;

import app.log.Logger2;

import rx.functions.Action1;

public final class HomePageTemplateErrorHandler implements Action1 {
    public static final HomePageTemplateErrorHandler INSTANCE = new HomePageTemplateErrorHandler();

    @Override
    public final void call(Object arg) {
        Throwable ta = (Throwable) arg;
        IllegalArgumentException ie = new IllegalArgumentException(ta);
        Logger2.exceptionWithVerbosity(ie, ie.getMessage(),
                "Error getting home page template", Logger2.LogVerbosity.DEFAULT);
    }
}
