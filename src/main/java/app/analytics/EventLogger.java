/*
 * Routes tracker calls to an AnalyticsClient and filters action events by a threshold read from
 * remote config under "events/level". The threshold is read in the constructor and again on each
 * flush, so a changed config takes effect only after flush. Every trackAction call is written to
 * the local log whether or not it passed the filter.
 */
package app.analytics;

import android.text.TextUtils;

import app.analytics2.AnalyticsClient;
import app.browser.handlers.EventTracker;
import app.browser.handlers.TabsApi;
import app.log.Logger2;
import app.support.Helpers;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import org.json.JSONObject;

public class EventLogger implements EventTracker {

    public TabsApi config;
    public AnalyticsClient sender;

    /**
     * The value -1 stops trackAction from sending; otherwise actions whose level is at or below it
     * are sent.
     */
    public int logLevel;


    public EventLogger(TabsApi config, AnalyticsClient sender) {
        this.config = config;
        this.sender = sender;
        this.logLevel = config.getRemoteConfig().getInteger("events/level");
    }

    @Override
    public void flush() {
        this.logLevel = config.getRemoteConfig().getInteger("events/level");
    }

    @Override
    public void trackEvent(String category, String event, int level) {
        sender.trackEvent(category, event, level, null, false);
    }

    @Override
    public void trackEventWithData(String category, String event, int level, JSONObject params) {
        sender.trackEvent(category, event, level, params, false);
    }

    @Override
    public void reportError(Throwable throwable, String text) {
        String stacktrace = app.analytics2.EventTracker.stackTraceToString(throwable);
        String threadName = Thread.currentThread().getName();
        // A null throwable gives an empty class name and, with no text, the message "Error"; a
        // throwable whose message is null leaves text null.
        String exceptionClass = throwable != null ? throwable.getClass().getCanonicalName() : "";
        if (TextUtils.isEmpty(text)) text = throwable != null ? throwable.getMessage() : "Error";
        sender.reportError(threadName, exceptionClass, text, stacktrace, false);
    }

    @Override
    public void trackAction(AnalyticsCategory category, AnalyticsEvent action) {
        // With logLevel 2, an action of level 3 is not sent but is still logged below.
        if (logLevel != -1 && action.level <= logLevel) {
            // The event name is the action name with its parameter appended, with no separator.
            sender.trackEvent(
                    category.nameWithLowCase(),
                    TextUtils.isEmpty(action.getParameter()) ?
                            action.nameWithLowCase() : (action.nameWithLowCase() + action.getParameter()),
                    action.level,
                    action.getExData(),
                    false);
        }
        // Level 2 is left out of the message; any other level adds a suffix built from "(", the
        // level and ")".
        String levelStr = action.level != 2 ? Helpers.appendIntAndText(Helpers.newBuilder("("), action.level, ")") : "";
        String msg = new StringBuilder("Analytics Event")
                .append(levelStr)
                .append(": ")
                .append(category.nameWithLowCase())
                .append(".")
                .append(TextUtils.isEmpty(action.getParameter()) ? action.nameWithLowCase() : (action.nameWithLowCase() + action.getParameter()))
                .append(action.getExData() != null ? Helpers.newBuilder(".").append(action.getExData().toString()).toString() : "")
                .toString();
        Logger2.infoWithVerbosity(msg, "ANALYTICS", Logger2.LogVerbosity.DEFAULT);
    }

}
