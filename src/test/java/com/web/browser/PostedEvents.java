package com.web.browser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** The events that the app's batches have brought to the stand-in server. */
public final class PostedEvents {

    private PostedEvents() {}

    /** The events of the batches posted to the stand-in server's path after its since-th POST. */
    public static List<JSONObject> list(String path, int since) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        List<String> received = StandInServer.shared().received();
        for (String post : received.subList(since, received.size())) {
            if (post.startsWith(path + " ")) {
                JSONArray data = new JSONObject(post.substring(path.length() + 1)).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) events.add(data.getJSONObject(i));
            }
        }
        return events;
    }

    /**
     * The first event of this install (events of an earlier test's app may still be queued) named
     * so, once the send work has posted it (null if it never comes).
     */
    public static JSONObject await(String path, int since, String name, String value) throws Exception {
        String installId = RuntimeEnvironment.getApplication().getSharedPreferences("event_analytics", 0)
                .getString("install_id", null);
        for (int i = 0; i < 100; i++) {
            ScheduledWork.run("send_report");
            for (JSONObject event : list(path, since)) {
                if (name.equals(event.optString("event_name")) && value.equals(event.optString("string_value"))
                        && installId.equals(event.optString("install_id"))) {
                    return event;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return null;
    }

    /** The rows of the batches posted to the path, once the send work has posted one (or none). */
    public static List<JSONObject> await(String path, int since) throws Exception {
        for (int i = 0; i < 100 && list(path, since).isEmpty(); i++) {
            ScheduledWork.run("send_report");
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return list(path, since);
    }
}
