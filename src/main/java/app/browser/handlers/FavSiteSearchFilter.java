package app.browser.handlers;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class FavSiteSearchFilter implements Func1 {
    public final ReferrerTracker referrerTracker;
    public final String query;

    public FavSiteSearchFilter(ReferrerTracker referrerTracker, String query) {
        this.referrerTracker = referrerTracker;
        this.query = query;
    }

    @Override // rx.functions.Func1
    public Object call(Object data) {
        ReferrerTracker referrerTracker = this.referrerTracker;
        String query = this.query;
        List list = (List) data;
        // The full list feeds the matching stream and also goes to FavSiteRefresher2, so the
        // fallback sees every entry and not only the matches.
        return Observable.from(list).filter(new SearchMatchFilter(query)).toList().map(FirstItemSelector.INSTANCE).flatMap(new FavSiteRefresher2(referrerTracker, list));
    }
}
