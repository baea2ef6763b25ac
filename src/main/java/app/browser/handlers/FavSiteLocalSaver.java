/*
 * Turns a favourite-site list into the Observable from HomePageManager.buildSiteItems, with each
 * emission logged by FavListInsertLogger.
 */
package app.browser.handlers;

import app.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class FavSiteLocalSaver implements Func1 {
    public final HomePageManager homeManager;

    @Override
    public Object call(Object favSiteList) {
        this.homeManager.getClass();
        List lanviLin = (List) favSiteList;
        // A null or empty list is logged as a warning and yields an Observable of one empty
        // ArrayList, so the steps after this one still receive a list.
        if (lanviLin == null || lanviLin.isEmpty()) {
            Logger2.warnWithDetails("Inserted local local remote fav list failed list is empty", "HOME_PAGE");
            return Observable.just(new ArrayList());
        }
        // FavListInsertLogger receives the original input list.
        return this.homeManager.buildSiteItems(lanviLin).doOnNext(new FavListInsertLogger(lanviLin));
    }

    public FavSiteLocalSaver(HomePageManager homePageManager) {
        this.homeManager = homePageManager;
    }
}
