/*
 * Uncaught exception handler that reports a crash as an error event and then hands the exception
 * to the handler that was the default when it was constructed. The event URL and stream come from
 * the remote config JSON saved in preferences, so the report uses the last stored settings.
 */
package app.browser.handlers;

import com.google.gson.Gson;

import app.analytics2.EventTracker;
import app.lanvilin.RemoteConfigReader;

import com.web.browser.App;
import app.util2.AppUtils;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter() {
        // Read at construction, so it holds the handler that was the default before this one is
        // installed.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // read settings
        PreferencesStore appPrefs = new DefaultAppPrefs(App.instance, new Gson());

        // parse remote configs
        RemoteConfigReader remoteConfig =
                new RemoteConfigReader(appPrefs.sharedPreferences.getString("key_last_update_result", null));
        String url = remoteConfig.getStringOrDefault("events/url", "", true);
        String stream = remoteConfig.getStringOrDefault("events/stream", "", true);

        // init reporter and send the crash
        App app = App.instance;
        AppUtils.createTracker(app, AppUtils.createEventStream(app, url, stream), remoteConfig).reportError(t.getName(),
                e.getClass().getCanonicalName(),
                null,
                EventTracker.stackTraceToString(e),
                true);

        // Forwarding last keeps the platform's usual crash behaviour after the report. When there
        // was no earlier handler, the method just returns.
        Thread.UncaughtExceptionHandler handler = defaultHandler;
        if (handler != null) {
            handler.uncaughtException(t, e);
        }
    }
}
