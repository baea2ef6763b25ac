/*
 * A subscriber that only logs the result of a favorite-sites black list update: a warning with the
 * throwable on error, and a debug line for each value.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.util.LoggingSubscriber;

public class BlackListSubscriber extends LoggingSubscriber<Boolean> {
    /**
     * The RemoteConfigManager argument is neither stored nor used.
     */
    public BlackListSubscriber(RemoteConfigManager remoteConfigManager) {
    }

    @Override
    public void onError(Throwable throwable) {
        Logger2.warnWithVerbosity(throwable, "Error of update black list for favorite sates", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public void onNext(Boolean result) {
        Logger2.debugWithVerbosity("Favorite sates black list updated successful", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
    }
}
