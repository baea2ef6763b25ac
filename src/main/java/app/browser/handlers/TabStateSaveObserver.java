/*
 * Subscriber for tab state saves that adds only error logging under the TAB tag; the TabManager
 * argument is not stored.
 */
package app.browser.handlers;

import app.util.LoggingSubscriber;

import app.log.Logger2;

/**
 * Logged subscriber for state saves
 */
public class TabStateSaveObserver extends LoggingSubscriber<Boolean> {
    public TabStateSaveObserver(TabManager tabManager) {
    }

    @Override
    public void onError(Throwable e) {
        // The base class handles the error first, then the TAB log is written.
        super.onError(e);
        Logger2.exceptionWithVerbosity(e, "Error save Tab state", "TAB", Logger2.LogVerbosity.DEFAULT);
    }
}
