package app.analytics2;

import org.json.JSONObject;

/**
 * What EventLogger sends through: EventTracker builds the event JSON and hands it to its sink.
 */
public interface AnalyticsClient {

    void trackEvent(String action, String label, int level, JSONObject params, boolean flush);

    void reportError(String errorType, String errorMessage, String imei, String callStack, boolean fatal);
}
