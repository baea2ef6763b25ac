package app.browser.handlers;

import app.common.CommonUtils;

public final class UrlMatcher implements m.r.g_2 {
    public final ReferrerTracker owner;

    public UrlMatcher(ReferrerTracker referrerTracker) {
        this.owner = referrerTracker;
    }

    @Override
    public final Object call(Object obj) {
        ReferrerTracker referrerTracker = this.owner;
        // Tests the emitted URL with referrerTracker.remote.matches through CommonUtils.matchUrl,
        // boxing the result.
        return Boolean.valueOf(CommonUtils.matchUrl((String) obj, referrerTracker.remote::matches, true));
    }
}
