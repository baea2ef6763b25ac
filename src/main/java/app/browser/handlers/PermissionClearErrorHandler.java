/*
 * Error handler for clearing permissions: it logs the throwable under the DB tag and does not
 * rethrow. It holds no state, so one shared instance is reused.
 */
package app.browser.handlers;

import app.log.Logger2;

import rx.functions.Action1;

public final class PermissionClearErrorHandler implements Action1<Throwable> {
    public static final PermissionClearErrorHandler instance = new PermissionClearErrorHandler();

    @Override
    public void call(Throwable t) {
        Logger2.exceptionWithVerbosity(t, "Error of clearing permissions", "DB", Logger2.LogVerbosity.DEFAULT);
    }
}
