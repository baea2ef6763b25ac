/*
 * Gate for JS requests for lanviLin. It passes TRUE while HomePageManager has no active
 * subscription and fails otherwise. The emitted value does not matter.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.util.CoroutineUtils;

import rx.functions.Func1;

public final class HomePageReadyCheck implements Func1 {
    public final HomePageManager homeManager;

    @Override
    public Object call(Object value) {
        HomePageManager homeManager = this.homeManager;
        Integer num = (Integer) value;
        // A null or unsubscribed subscription counts as ready. Otherwise this branch logs a
        // warning and never returns normally.
        if (homeManager.subscription != null && !homeManager.subscription.isUnsubscribed()) {
            Logger2.warnWithVerbosity((Throwable) null, "JS requested lanviLin but HomePageManager is not yet ready", "HOME_PAGE", Logger2.LogVerbosity.DETAILS);
            CoroutineUtils.propagate(new IllegalStateException("HomePageManager is not initialized"));
            throw null;
        }
        return Boolean.TRUE;
    }

    public HomePageReadyCheck(HomePageManager homePageManager) {
        this.homeManager = homePageManager;
    }
}
