/*
 * Rx side-effect step that logs, under the WEBVIEW tag, that the permission cache is initialized.
 * The emitted value is ignored.
 */
package app.browser.handlers;

import app.log.Logger2;

import rx.functions.Action1;

public final class PermissionCacheLogger implements Action1 {
    public static final PermissionCacheLogger INSTANCE = new PermissionCacheLogger();

    @Override
    public final void call(Object arg) {
        Logger2.debugWithVerbosity("Permission cache is initialized", "WEBVIEW",
                Logger2.LogVerbosity.DEFAULT);
    }
}
