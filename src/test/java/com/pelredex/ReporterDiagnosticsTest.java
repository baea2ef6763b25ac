/*
 * Seeds a stored config whose events stream points at a local port where nothing listens, then
 * launches the app. The test keeps running the "send_report" scheduled work until the shared
 * server has received a post to /diagnostics. The posted body is a JSON envelope whose "data"
 * field is itself a JSON string, which the test parses a second time to check the failure details
 * and the device fields.
 */
package com.pelredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.web.browser.App;
import com.web.browser.ScheduledWork;
import com.web.browser.StartApp;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * When the reporter fails (here: the events server of the stored config is down),
 * ReportErrorWorker.reportError posts a diagnostic record about the device as JSON to the config's
 * diagnostics endpoint (the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReporterDiagnosticsTest.AppAfterAnEarlierRun.class)
public class ReporterDiagnosticsTest {

    /** The app as an earlier run left it: a stored config whose events server is no longer there. */
    public static class AppAfterAnEarlierRun extends App {
        @Override
        public void onCreate() {
            // Written before super.onCreate so the stored config is in place when the app starts;
            // commit writes it synchronously. The events URL has no listener, so the post fails
            // with a connection error.
            getSharedPreferences("browser_preferences", MODE_PRIVATE).edit()
                    .putString("key_last_update_result", "{\"events\":{\"url\":\"http://127.0.0.1:1/events\",\"stream\":\"events\",\"level\":0}}")
                    .commit();
            super.onCreate();
        }
    }

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    @Test
    public void failedEventPostIsReportedToTheDiagnosticsEndpoint() throws Exception {
        StandInServer server = StandInServer.shared();
        // The server is shared, so only requests after this count are scanned.
        int since = server.received().size();
        controller = StartApp.launch("");

        String post = null;
        // Up to 100 rounds of about 100 ms, so about ten seconds at most, stopping once a
        // diagnostics post is found.
        for (int i = 0; i < 100 && post == null; i++) {
            ScheduledWork.run("send_report");
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            List<String> received = server.received();
            for (String r : received.subList(since, received.size())) {
                // Each received entry is the path, a space, then the body; the prefix includes the
                // space, so the remainder is the JSON body.
                if (r.startsWith("/diagnostics ")) post = r.substring("/diagnostics ".length());
            }
        }
        assertNotNull(post);
        JSONObject envelope = new JSONObject(post);
        assertEquals("diagnostics", envelope.getString("table"));
        JSONObject record = new JSONObject(envelope.getString("data"));
        // The details are passed as the assertion message, so a failure shows what was actually
        // reported.
        assertTrue(record.getString("details"), record.getString("details").contains("Error create event to server"));
        assertTrue(record.getString("details"), record.getString("details").contains("ConnectException"));
        assertEquals("Android", record.getString("platform"));
        assertEquals(Build.MODEL, record.getString("model"));
        // os holds the SDK level as a decimal string, for example "33".
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), record.getString("os"));
        // A trailing Z marks the timestamp as UTC.
        assertTrue(record.getString("timestamp").endsWith("Z"));
    }
}
