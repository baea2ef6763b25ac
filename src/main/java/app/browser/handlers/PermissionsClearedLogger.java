/*
 * Logs "Permissions cleared" only when it receives TRUE. FALSE is ignored silently, and any
 * non-Boolean value fails the cast.
 */
package app.browser.handlers;

import app.log.Logger2;

import rx.functions.Action1;

public final class PermissionsClearedLogger implements Action1 {
    public static final PermissionsClearedLogger INSTANCE = new PermissionsClearedLogger();

    @Override
    public final void call(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            Logger2.debugWithVerbosity("Permissions cleared", "DB", Logger2.LogVerbosity.DEFAULT);
        }
    }
}
