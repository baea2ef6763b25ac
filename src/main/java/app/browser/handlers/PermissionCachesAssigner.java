/*
 * Rx action that, whatever item arrives, installs two prebuilt LongSparseArray caches as the
 * PermissionManager's allowed and denied permission stores.
 */
package app.browser.handlers;

import androidx.collection.LongSparseArray;

import rx.functions.Action1;

public final class PermissionCachesAssigner implements Action1 {
    /**
     * Becomes allowedPermissions. secondSource becomes deniedPermissions.
     */
    public final LongSparseArray firstSource;

    public final LongSparseArray secondSource;

    public final PermissionManager tabHandler;

    @Override
    public void call(Object tabItems) {
        // Replaces both permission stores wholesale with the captured sources. The emitted tab
        // items are not consulted.
        this.tabHandler.allowedPermissions = this.firstSource;
        // The references themselves are stored, not copies, so later changes to either array show
        // in the manager.
        this.tabHandler.deniedPermissions = this.secondSource;
    }

    public PermissionCachesAssigner(PermissionManager permissionManager, LongSparseArray firstSource, LongSparseArray secondSource) {
        this.tabHandler = permissionManager;
        this.firstSource = firstSource;
        this.secondSource = secondSource;
    }
}
