/*
 * Describes where built JSON events go: normal events with a critical flag, error events on their
 * own path, and a send hook.
 */
package app.analytics2;

import org.json.JSONObject;

public interface EventSink {
    void setHook(SendHook hook);

    void sendEvent(JSONObject event, boolean critical);
    void sendErrorEvent(JSONObject event);
}
