/*
 * Copies one stored permission row into PermissionManager's in-memory collections. Status 1 goes
 * to allowedPermissions and status 2 to deniedPermissions, each keyed by domainKey and
 * permissionId.
 */
package app.browser.handlers;

import app.storage.db.StoredRow;

import rx.functions.Action1;

public final class PermissionCacheAddAction implements Action1 {
    public final PermissionManager wrapper;

    @Override
    public void call(Object storedRow) {
        this.wrapper.getClass();
        int i = ((StoredRow) storedRow).status;
        // A row with any other status is skipped, so it ends up in neither collection.
        if (i == 1) {
            this.wrapper.addPermission(this.wrapper.allowedPermissions, ((StoredRow) storedRow).domainKey, ((StoredRow) storedRow).permissionId);
        } else if (i == 2) {
            this.wrapper.addPermission(this.wrapper.deniedPermissions, ((StoredRow) storedRow).domainKey, ((StoredRow) storedRow).permissionId);
        }
    }

    public PermissionCacheAddAction(PermissionManager permissionManager) {
        this.wrapper = permissionManager;
    }
}
