package app.browser.handlers;

import java.util.List;

public final class FavSiteTaskMapper implements m.r.g_2 {
    public final UpdateManager tabHandler;

    @Override
    public Object call(Object tabItems) {
        // Wraps tabItems in a chain with TabTypeSorter bound to tabHandler and returns that chain
        // as it is.
        m.h_2 h = m.h_2.q(new m.s.a.i_2<>((List) tabItems)).h(new TabTypeSorter(this.tabHandler));
        this.tabHandler.getClass();
        return h;
    }

    public FavSiteTaskMapper(UpdateManager updateManager) {
        this.tabHandler = updateManager;
    }
}
