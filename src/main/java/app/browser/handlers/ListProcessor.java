package app.browser.handlers;

import java.util.List;

public final class ListProcessor implements m.r.g_2 {
    public final PermissionManager permissionManager;

    public ListProcessor(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    @Override // m.r.g_2
    public Object call(Object data) {
        PermissionManager manager = this.permissionManager;
        List list = (List) data;
        // Both maps are created fresh on each call and shared by RowLookupMapper and
        // RowCollectAction. Null rows are dropped between the two.
        g.e.e origins = new g.e.e<>();
        g.e.e names = new g.e.e<>();
        return m.h_2.q(new m.s.a.i_2<>(list)).h(new RowLookupMapper(manager, origins, names)).e(NonNullTabFilter2.INSTANCE).p().d(new RowCollectAction(manager, origins, names));
    }
}
