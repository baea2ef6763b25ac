/*
 * Final subscriber of the cache cleanup chain started in the TabSessionManager constructor. It
 * only logs, under the DB tag, the Boolean status it receives or the error.
 */
package app.browser.handlers;

import app.util.LoggingSubscriber;

import app.support.Helpers;
import app.log.Logger2;

public class SessionCacheCleanupSubscriber extends LoggingSubscriber {
    public SessionCacheCleanupSubscriber(TabSessionManager manager) {}

    @Override
    public void onError(Throwable e) {
        Logger2.exceptionWithVerbosity(e, "Try to remove cache files of tabs", "DB", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public void onNext(Object o) {
        Boolean isOK = (Boolean) o;
        // For example, true logs "Remove tab cache files status:true", with no space before the
        // value.
        String logMessage = Helpers.newBuilder("Remove tab cache files status:")
                .append(isOK.toString()).toString();
        Logger2.debugWithVerbosity(logMessage, "DB", Logger2.LogVerbosity.DEFAULT);
    }
}
