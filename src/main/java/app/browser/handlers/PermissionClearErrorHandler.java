package app.browser.handlers;

import app.log.Logger;

public final class PermissionClearErrorHandler implements m.r.b<Throwable> {
    public static final PermissionClearErrorHandler instance = new PermissionClearErrorHandler();

    /**
     * Failures are only logged here and are not rethrown.
     */
    @Override
    public void call(Throwable t) {
        Logger.exception(t, "Error of clearing permissions", "DB", Logger.LogVerbosity.DEFAULT);
    }
}
