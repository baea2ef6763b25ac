/*
 * Logs each emitted String as the final tracking url at default verbosity. A non-String value
 * fails the cast.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.support.Helpers;

import rx.functions.Action1;

public final class TrackingUrlLogger implements Action1 {
    public static final TrackingUrlLogger INSTANCE = new TrackingUrlLogger();

    @Override
    public void call(Object obj) {
        Logger2.infoWithVerbosity(Helpers.concatStrings("Final tracking url: ", (String) obj), "TRACKING", Logger2.LogVerbosity.DEFAULT);
    }
}
