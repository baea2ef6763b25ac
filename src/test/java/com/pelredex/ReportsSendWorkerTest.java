/*
 * Before each test, clears the singletons of ReportStore, ReportDatabase and NetworkHelper by
 * reflection, deletes the reporter database and starts a local HTTP server. The server records
 * every request body and answers with the current status. Setup then sets an active Wi-Fi network
 * and queues one error event into the "events" stream through EventTracker and
 * EncryptedEventSender. Each test builds a ReportsSendWorker and either calls doWork, checking
 * what the server got and how many records remain, or changes the worker's config fields and
 * queries isNetworkUsable.
 */
package com.pelredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.analytics.AesCrypto;
import app.analytics.EncryptedEventSender;
import app.analytics2.EventTracker;
import app.reporter.NetworkHelper;
import app.reporter.ReportDatabase;
import app.reporter.ReportStore;
import app.util2.AppUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The event queue to the send worker: an analytics error event goes through EventTracker and
 * EncryptedEventSender into the DataReporter stream (ReportDatabase), and ReportsSendWorker posts
 * the stored batch to the stream's endpoint, or holds it back (flood limit, unusable network, a
 * failed post).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportsSendWorkerTest {

    /**
     * Hex key used both by the sender to encrypt events and by the test to decrypt the posted
     * field.
     */
    private static final String KEY = "000102030405060708090a0b0c0d0e0f";

    private Application app;
    private HttpServer server;
    /**
     * Synchronized because the server's handler adds bodies on the server's thread while the test
     * reads them.
     */
    private final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Response code for every request; a test can change it partway through, as with 500 below, to
     * make a post fail.
     */
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling each static instance field forces fresh singletons, which combined with deleting
        // the database keeps records from an earlier test out of this one.
        for (Class<?> c : new Class<?>[]{ReportStore.class, ReportDatabase.class, NetworkHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app.deleteDatabase("ReporterSDK.db");
        // Port 0 lets the system pick a free port; the URL below reads back the actual one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            posted.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // Wi-Fi without roaming is the default network every test starts from.
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
        EventTracker tracker = new EventTracker(
                new EncryptedEventSender(AppUtils.createEventStream(app, url, "events"), KEY, "7"), app);
        // Queues exactly one record, so every test starts with a count of 1 in "events".
        tracker.reportError("main", "boom", "details", "stack", false);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void storedBatchIsPostedDecryptableAndDeleted() throws Exception {
        ReportsSendWorker worker = newWorker();
        assertEquals(1, worker.eventStore.countRecords("events"));
        worker.doWork();
        assertEquals(1, posted.size());
        JSONObject batch = new JSONObject(posted.get(0));
        assertEquals("events", batch.getString("table"));
        JSONArray data = batch.getJSONArray("data");
        assertEquals(1, data.length());
        assertEquals("7", data.getJSONObject(0).getString("v"));
        // Field "a" holds the event JSON encrypted with KEY; decrypting with the same key yields
        // it.
        JSONObject event = new JSONObject(AesCrypto.decryptString(data.getJSONObject(0).getString("a"), KEY));
        assertEquals("error", event.getString("event_name"));
        assertTrue(event.getBoolean("enc"));
        // An accepted post deletes the sent records.
        assertEquals(0, worker.eventStore.countRecords("events"));
    }

    @Test
    public void batchIsHeldBackWhileFloodedOfflineOrRefused() throws Exception {
        ReportsSendWorker worker = newWorker();
        // A throttled flood counter stops doWork before any post; reset clears it for the next
        // step.
        worker.config.minuteFlood.throttled = true;
        worker.doWork();
        assertTrue(posted.isEmpty());
        worker.config.minuteFlood.reset();

        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        // On a mobile network, networkTypes 2 holds the batch back; 3 below lets it through.
        worker.config.networkTypes = 2;
        worker.doWork();
        assertTrue(posted.isEmpty());

        // A 500 reply: the post reaches the server but the record stays stored.
        status = 500;
        worker.config.networkTypes = 3;
        worker.doWork();
        assertEquals(1, posted.size());
        assertEquals(1, worker.eventStore.countRecords("events"));
    }

    @Test
    public void networkUsableFollowsTypesAndRoaming() throws Exception {
        ReportsSendWorker worker = newWorker();
        worker.config.networkTypes = 1;
        // On Wi-Fi, networkTypes 1 rejects the network and 2 accepts it.
        assertFalse(worker.isNetworkUsable());
        worker.config.networkTypes = 2;
        assertTrue(worker.isNetworkUsable());
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // A roaming network is rejected unless allowRoaming is set.
        worker.config.allowRoaming = false;
        assertFalse(worker.isNetworkUsable());
        worker.config.allowRoaming = true;
        assertTrue(worker.isNetworkUsable());
    }

    private ReportsSendWorker newWorker() {
        // Bare parameters with a random id and no input data or tags; the worker is driven by
        // direct doWork calls, not by WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
        return new ReportsSendWorker(app, params);
    }

    private void setNetwork(int type, boolean roaming) throws Exception {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // Sets the roaming flag on the fake info before it becomes the active network.
        NetworkInfo.class.getMethod("setRoaming", boolean.class).invoke(info, roaming);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }
}
