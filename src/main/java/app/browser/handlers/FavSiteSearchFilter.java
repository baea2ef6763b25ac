package app.browser.handlers;

import java.util.List;

public final class FavSiteSearchFilter implements m.r.g_2 {
    public final ReferrerTracker referrerTracker;
    public final String query;

    public FavSiteSearchFilter(ReferrerTracker referrerTracker, String query) {
        this.referrerTracker = referrerTracker;
        this.query = query;
    }

    @Override // m.r.g_2
    public Object call(Object data) {
        ReferrerTracker referrerTracker = this.referrerTracker;
        String query = this.query;
        List list = (List) data;
        // The full list feeds the matching stream and also goes to SearchResultMapper, so the
        // mapper sees every entry and not only the matches.
        return m.h_2.q(new m.s.a.i_2<>(list)).e(new SearchMatchFilter(query)).p().h(FirstItemSelector.INSTANCE).f(new SearchResultMapper(referrerTracker, list));
    }
}
