package app.browser.handlers;

import java.util.List;

public final class FavSiteRefresher implements m.r.g_2 {
    public final HomePageManager homeManager;

    @Override
    public Object call(Object metaValues) {
        List list = (List) metaValues;
        // Every item is mapped by FavSiteMapper, which is also given the whole list.
        m.h_2 h = m.h_2.q(new m.s.a.i_2<>(list)).h(new FavSiteMapper(this.homeManager, list));
        this.homeManager.getClass();
        return h.p();
    }

    public FavSiteRefresher(HomePageManager homePageManager) {
        this.homeManager = homePageManager;
    }
}
