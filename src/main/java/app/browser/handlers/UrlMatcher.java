/*
 * Tests a URL string against the ReferrerTracker's remote matcher through CommonUtils.matchUrl and
 * returns the result as a Boolean, for use as an Rx predicate.
 */
package app.browser.handlers;

import app.common.CommonUtils;

import rx.functions.Func1;

public final class UrlMatcher implements Func1 {
    public final ReferrerTracker owner;

    public UrlMatcher(ReferrerTracker referrerTracker) {
        this.owner = referrerTracker;
    }

    @Override
    public final Object call(Object obj) {
        ReferrerTracker referrerTracker = this.owner;
        return Boolean.valueOf(CommonUtils.matchUrl((String) obj, referrerTracker.remote::matches, true));
    }
}
