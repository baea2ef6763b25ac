package app.browser.handlers;

import rx.functions.Action1;

/**
 * Calls clear() on both permission holders each time it receives a value.
 */
public final class ClearCachesAction implements Action1 {
    public final PermissionManager cacheHolder;

    public ClearCachesAction(PermissionManager cacheHolder) {
        this.cacheHolder = cacheHolder;
    }

    @Override
    public final void call(Object arg) {
        PermissionManager cacheHolder = this.cacheHolder;
        // The Boolean's value is not read, so true and false act the same.
        Boolean dummy = (Boolean) arg;

        cacheHolder.allowedPermissions.clear();
        cacheHolder.deniedPermissions.clear();
    }
}
