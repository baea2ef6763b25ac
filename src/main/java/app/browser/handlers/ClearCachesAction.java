package app.browser.handlers;

/**
 * Calls b() on both permission holders each time it receives a value.
 */
public final class ClearCachesAction implements m.r.b {
    public final PermissionManager cacheHolder;

    public ClearCachesAction(PermissionManager cacheHolder) {
        this.cacheHolder = cacheHolder;
    }

    @Override
    public final void call(Object arg) {
        PermissionManager cacheHolder = this.cacheHolder;
        // The Boolean's value is not read, so true and false act the same.
        Boolean dummy = (Boolean) arg;

        cacheHolder.allowedPermissions.b();
        cacheHolder.deniedPermissions.b();
    }
}
