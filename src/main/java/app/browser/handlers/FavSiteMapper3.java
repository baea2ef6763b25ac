package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.List;

/**
 * For one fav site, gathers the matching states, maps them, and adds the result to the shared
 * output list as a side effect.
 */
public final class FavSiteMapper3 implements m.r.g_2 {
    public final HomePageManager presenter;
    public final List items;

    @Override
    public final Object call(Object o) {
        HomePageManager mgr = presenter;
        List output = this.items;
        FavSiteDataItem ext = (FavSiteDataItem)o;

        return m.h_2.g(mgr.favSiteStates).h(new FavSiteStateMatcher(ext))
                .p()
                .h(FavSiteListMapper.instance)
                .d(new FavSiteListAppender(output, ext));

    }

    public FavSiteMapper3(HomePageManager mgr, List output) {
        this.presenter = mgr;
        this.items = output;
    }

}
