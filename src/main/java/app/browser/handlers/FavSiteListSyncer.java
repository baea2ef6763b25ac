package app.browser.handlers;

import java.util.List;

public final class FavSiteListSyncer implements m.r.g_2 {
    public final List siteList;

    @Override
    public Object call(Object ok) {
        // Runs each element of siteList through TabRoutingHandler bound to syncManager. The
        // argument does not affect the result.
        m.h_2 d = m.h_2.q(new m.s.a.i_2<>(this.siteList)).d(new TabRoutingHandler(this.syncManager));
        this.syncManager.getClass();
        return d.p();
    }

    public FavSiteListSyncer(PermissionManager permissionManager, List list) {
        this.syncManager = permissionManager;
        this.siteList = list;
    }

    public final PermissionManager syncManager;
}
