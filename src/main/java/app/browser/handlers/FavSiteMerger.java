package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class FavSiteMerger implements Func1 {
    public final HomePageManager homeManager;

    @Override
    public Object call(Object arrayList) {
        List results = (List) arrayList;
        // Appends the lanviLin filtered by type 3 to the incoming list in place. The same list is
        // then returned.
        results.addAll(this.homeManager.filterOutType(this.homeManager.lanviLin, 3));
        return results;
    }

    public FavSiteMerger(HomePageManager homeManager) {
        this.homeManager = homeManager;
    }
}
