/*
 * Replaces the stored blacklist with the site list it receives and passes the list on downstream.
 * A null or empty list skips the repository and emits an empty ArrayList instead.
 */
package app.browser.handlers;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class FavSiteCleaner implements Func1 {
    public final HomePageManager owner;

    public FavSiteCleaner(HomePageManager homePageManager) {
        this.owner = homePageManager;
    }

    @Override
    public final Object call(Object obj) {
        HomePageManager homePageManager = this.owner;
        List list = (List) obj;
        // The repository result is logged with the list, then mapped through ListPassThrough built
        // from that same list.
        return (list == null || list.isEmpty()) ? Observable.just(new ArrayList()) : homePageManager.repository.replaceBlacklist(list).doOnNext(new BlackListInsertLogger(list)).map(new ListPassThrough(list));
    }
}
