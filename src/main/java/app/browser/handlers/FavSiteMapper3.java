/*
 * Emits one value per favourite-site item. Each entry of the manager's favSiteStates is mapped
 * through FavSiteMatchFilter for that item, and the results are collected into a list and reduced
 * by AnyTrueFilter. FavAddCallback then receives that value together with the output list and the
 * item.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class FavSiteMapper3 implements Func1 {
    public final HomePageManager presenter;
    public final List items;

    @Override
    public final Object call(Object o) {
        HomePageManager mgr = presenter;
        List output = this.items;
        FavSiteDataItem ext = (FavSiteDataItem)o;

        return Observable.from(mgr.favSiteStates).map(new FavSiteMatchFilter(ext))
                .toList()
                .map(AnyTrueFilter.INSTANCE)
                .doOnNext(new FavAddCallback(output, ext));

    }

    public FavSiteMapper3(HomePageManager mgr, List output) {
        this.presenter = mgr;
        this.items = output;
    }

}
