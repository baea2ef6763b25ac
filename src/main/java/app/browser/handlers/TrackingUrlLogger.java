package app.browser.handlers;

import app.log.Logger2;
import app.support.Helpers;

public final class TrackingUrlLogger implements m.r.b {
    public static final TrackingUrlLogger INSTANCE = new TrackingUrlLogger();

    @Override
    public void call(Object obj) {
        // Logs the final tracking url at info level. A non-String input throws ClassCastException.
        Logger2.infoWithVerbosity(Helpers.concatStrings("Final tracking url: ", (String) obj), "TRACKING", Logger2.LogVerbosity.DEFAULT);
    }
}
