/*
 * Maps each item of an emitted list through FavSiteMapper, which also gets the whole list. The
 * results are collected into one list emitted by the returned Observable.
 */
package app.browser.handlers;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class FavSiteRefresher implements Func1 {
    public final HomePageManager homeManager;

    @Override
    public Object call(Object metaValues) {
        List list = (List) metaValues;
        Observable h = Observable.from(list).map(new FavSiteMapper(this.homeManager, list));
        this.homeManager.getClass();
        return h.toList();
    }

    public FavSiteRefresher(HomePageManager homePageManager) {
        this.homeManager = homePageManager;
    }
}
