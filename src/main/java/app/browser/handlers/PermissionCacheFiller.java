package app.browser.handlers;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class PermissionCacheFiller implements Func1 {
    public final List siteList;

    @Override
    public Object call(Object ok) {
        // Runs each element of siteList through PermissionCacheAddAction bound to syncManager. The
        // argument does not affect the result.
        Observable d = Observable.from(this.siteList).doOnNext(new PermissionCacheAddAction(this.syncManager));
        this.syncManager.getClass();
        return d.toList();
    }

    public PermissionCacheFiller(PermissionManager permissionManager, List list) {
        this.syncManager = permissionManager;
        this.siteList = list;
    }

    public final PermissionManager syncManager;
}
