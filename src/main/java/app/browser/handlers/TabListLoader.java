package app.browser.handlers;

import java.util.List;

public final class TabListLoader implements m.r.g_2 {
    public final PermissionManager owner;

    public TabListLoader(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object call(Object obj) {
        PermissionManager permissionManager = this.owner;
        List list = (List) obj;
        // An empty list skips the repository and emits TRUE directly, so nothing is deleted.
        return !list.isEmpty() ? permissionManager.repository.deleteFilters(list).f(new FavSiteListSyncer(permissionManager, list)) : new m.s.e.i_2<>(Boolean.TRUE);
    }
}
