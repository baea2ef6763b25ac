package app.browser.handlers;

import androidx.collection.LongSparseArray;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class ListProcessor implements Func1 {
    public final PermissionManager permissionManager;

    public ListProcessor(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    @Override // rx.functions.Func1
    public Object call(Object data) {
        PermissionManager manager = this.permissionManager;
        List list = (List) data;
        // Both maps are created fresh on each call and shared by PermissionRowKeyFunc and
        // PermissionCachesAssigner. Null rows are dropped between the two.
        LongSparseArray origins = new LongSparseArray<>();
        LongSparseArray names = new LongSparseArray<>();
        return Observable.from(list).map(new PermissionRowKeyFunc(manager, origins, names)).filter(NonNullTabFilter2.INSTANCE).toList().doOnNext(new PermissionCachesAssigner(manager, origins, names));
    }
}
