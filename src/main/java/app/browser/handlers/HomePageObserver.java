/*
 * Receives the result of home page setup and clears the manager's subscription field on both
 * success and error, so the manager no longer holds a finished subscription.
 */
package app.browser.handlers;

import app.util.LoggingSubscriber;

import app.log.Logger2;

import java.util.List;

public class HomePageObserver extends LoggingSubscriber<List<?>> {

    public final HomePageManager manager;

    public HomePageObserver(HomePageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(Throwable e) {
        Logger2.exceptionWithVerbosity(e, e.getMessage(), "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
        manager.subscription = null;
    }

    @Override
    public void onNext(List<?> homePageSites) {
        manager.subscription = null;
        Logger2.debugWithVerbosity("HomePageManager is initialized " + homePageSites, "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
        // Caching is turned on only after a successful load; on error it is left unchanged.
        manager.setCacheEnabled(true);
    }
}
