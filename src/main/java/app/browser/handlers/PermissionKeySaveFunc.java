/*
 * Saves the received domain keys through the PermissionManager's repository, then continues
 * through PermissionCacheFiller. An empty list skips both steps and emits TRUE. A null list
 * throws.
 */
package app.browser.handlers;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class PermissionKeySaveFunc implements Func1 {
    public final PermissionManager owner;

    public PermissionKeySaveFunc(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object call(Object obj) {
        PermissionManager permissionManager = this.owner;
        List list = (List) obj;
        return !list.isEmpty() ? permissionManager.repository.saveDomainKeys(list).flatMap(new PermissionCacheFiller(permissionManager, list)) : Observable.just(Boolean.TRUE);
    }
}
