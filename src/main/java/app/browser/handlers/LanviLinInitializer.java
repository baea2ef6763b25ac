package app.browser.handlers;

import app.log.Logger2;
import app.log.Logger2.LogVerbosity;

public final class LanviLinInitializer implements m.r.g_2 {
    public final HomePageManager homePage;

    public LanviLinInitializer(HomePageManager homePageManager) {
        this.homePage = homePageManager;
    }

    /**
     * Loads the bundled fav_sites.enc only when both lanviLin and favSiteStates are empty.
     */
    @Override // m.r.g_2
    public Object call(Object data) {
        m.h_2 result;
        HomePageManager homePageManager = this.homePage;
        if (!homePageManager.lanviLin.isEmpty() || !homePageManager.favSiteStates.isEmpty()) {
            StringBuilder builder = new StringBuilder("LanviLin lists initialized, lanviLinSize: ");
            builder.append(homePageManager.lanviLin.size());
            builder.append(", blackListSize:");
            builder.append(homePageManager.favSiteStates.size());
            String sb = builder.toString();
            Logger2.logWithVerbosity(sb, "HOME_PAGE", LogVerbosity.DEFAULT);
            // Lists that are already populated skip the asset load. The logged blackListSize is
            // the size of favSiteStates.
            result = new m.s.e.i_2<>(Boolean.FALSE);
        } else {
            // The steps run in this order: AssetToBytesFunc, LanviLinParser, FavSiteLocalSaver,
            // InstanceListFlatMapper, then NotEmptyListFilter.
            result = new m.s.e.i_2<>("fav_sites.enc").h(AssetToBytesFunc.instance).h(LanviLinParser.instance).f(new FavSiteLocalSaver(homePageManager)).f(new InstanceListFlatMapper(homePageManager)).h(NotEmptyListFilter.INSTANCE);
        }
        return result;
    }
}
