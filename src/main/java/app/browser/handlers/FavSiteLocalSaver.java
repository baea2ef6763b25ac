package app.browser.handlers;

import app.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class FavSiteLocalSaver implements m.r.g_2 {
    public final HomePageManager homeManager;

    @Override
    public Object call(Object favSiteList) {
        this.homeManager.getClass();
        List lanviLin = (List) favSiteList;
        // A null or empty input logs a warning and emits an empty ArrayList instead of building
        // items.
        if (lanviLin == null || lanviLin.isEmpty()) {
            Logger2.warnWithDetails("Inserted local local remote fav list failed list is empty", "HOME_PAGE");
            return new m.s.e.i_2<>(new ArrayList());
        }
        // FavSiteInsertCallback receives the original input list.
        return this.homeManager.buildSiteItems(lanviLin).d(new FavSiteInsertCallback(lanviLin));
    }

    public FavSiteLocalSaver(HomePageManager homePageManager) {
        this.homeManager = homePageManager;
    }
}
