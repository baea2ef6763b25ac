package app.browser.handlers;

import app.log.Logger2;

/**
 * Logs once the permission cache finishes initialising.
 */
public final class PermissionCacheLogger implements m.r.b {
    public static final PermissionCacheLogger INSTANCE = new PermissionCacheLogger();

    @Override
    public final void call(Object arg) {
        // The incoming value is not used.
        Logger2.debugWithVerbosity("Permission cache is initialized", "WEBVIEW",
                Logger2.LogVerbosity.DEFAULT);
    }
}
