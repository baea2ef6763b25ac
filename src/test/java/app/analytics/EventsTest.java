package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;

import app.log.Logger2;
import app.net.ConnectivityReceiver;
import app.util.TimeUtils;

import com.web.browser.App;
import com.web.browser.PostedEvents;
import com.web.browser.ScheduledWork;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * What the app tracks reaches the events endpoint of the config (the
 * stand-in server) in the batches that the "send_report" work posts.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private ActivityController<? extends Activity> controller;

    /** The app on a device that has its ANDROID_ID before the app starts (Robolectric's has none). */
    public static class OnDeviceWithId extends App {
        @Override
        public void onCreate() {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c3d9f2b4e67");
            super.onCreate();
        }
    }

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /** The platform's handler of uncaught exceptions (on a device it ends the process). */
    public static class WithPlatformCrashHandler extends App {
        static final List<Throwable> crashes = new ArrayList<>();

        @Override
        public void onCreate() {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            super.onCreate();
        }
    }

    @Test
    @Config(application = WithPlatformCrashHandler.class)
    public void uncaughtExceptionIsSentAsFatalErrorThenThePlatformHandlerRuns() throws Exception {
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("");

        IllegalStateException crash = new IllegalStateException("tab state lost");
        Thread thread = new Thread(() -> {
            throw crash;
        }, "TabSaver");
        thread.start();
        thread.join();

        assertEquals(List.of(crash), WithPlatformCrashHandler.crashes);
        JSONObject fatal = PostedEvents.await("/events", since, "fatal_error", "");
        assertNotNull(fatal);
        assertEquals(1, fatal.getInt("level"));
        JSONObject details = new JSONObject(fatal.getString("exdata"));
        assertEquals("TabSaver", details.getString("thread"));
        assertEquals("java.lang.IllegalStateException", details.getString("message"));
        assertTrue(details.getString("stack").startsWith("java.lang.IllegalStateException: tab state lost\n\tat app.analytics.EventsTest"));
    }

    /**
     * A crash whose message is long text in a two-byte script: the stack is cut to the event's 8000
     * bytes (never inside a character), the other fields stay, and the crash handler returns.
     */
    @Test
    @Config(application = WithPlatformCrashHandler.class)
    public void crashWithALongNonAsciiMessageIsCutToFitAndSent() throws Exception {
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("");

        IllegalStateException crash = new IllegalStateException("Страница не отвечает. ".repeat(500));
        Thread thread = new Thread(() -> {
            throw crash;
        }, "TabRestorer");
        thread.start();
        thread.join(10_000);

        assertFalse("the crash report never ended", thread.isAlive());
        JSONObject fatal = PostedEvents.await("/events", since, "fatal_error", "");
        assertNotNull(fatal);
        JSONObject details = new JSONObject(fatal.getString("exdata"));
        assertEquals("TabRestorer", details.getString("thread"));
        assertEquals("java.lang.IllegalStateException", details.getString("message"));
        assertTrue(details.getInt("trunc") > 0);
        details.remove("trunc");
        assertTrue(details.toString().getBytes().length <= 8000);
        String stack = details.getString("stack");
        assertTrue(stack.startsWith("java.lang.IllegalStateException: Страница не отвечает."));
        assertTrue(stack.endsWith("<TRUNC>"));
        assertFalse(stack.contains("\uFFFD"));
    }

    @Test
    @Config(application = OnDeviceWithId.class)
    public void installEventArrivesAtTheEventsEndpointWithTheDeviceIds() throws Exception {
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("https://www.wikipedia.org/");
        HomeActivity home = (HomeActivity) controller.get();

        JSONObject install = PostedEvents.await("/events", since, "install", "install_new");
        assertNotNull(install);
        assertEquals("5a1e0c3d9f2b4e67", install.getString("user_id"));
        assertEquals(home.getSharedPreferences("event_analytics", 0).getString("install_id", null), install.getString("install_id"));
        assertEquals("iron.web.jalepano.browser", install.getString("app_name"));
        assertEquals(0, install.getInt("level"));
        // A first install leaves the backup file by which a later wipe of the prefs is told apart.
        assertTrue(new File(home.getFilesDir(), "pref_backup.xml").exists());
        // The bundled config's events/level is 0: the launch (level 1) is not sent.
        for (JSONObject event : PostedEvents.list("/events", since)) {
            assertFalse(event.toString(), "app_launch".equals(event.optString("event_name")));
            assertTrue(event.getInt("level") <= 1);
        }
    }

    /** An install that stored its version by name ("major.minor.micro") is updated; the start converts and stores it. */
    @Test
    public void updateFromAnOlderVersionNameIsTrackedAndTheCodeStored() throws Exception {
        SharedPreferences prefs = App.instance.getSharedPreferences("browser_preferences", 0);
        prefs.edit().putString("key_last_tracked_version", "3.12.5").putString("key_update_motive", "inapp").commit();
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("");

        JSONObject update = PostedEvents.await("/events", since, "install", "update");
        assertNotNull(update);
        JSONObject details = new JSONObject(update.getString("exdata"));
        assertEquals(312005, details.getInt("from_ver"));
        assertEquals("inapp", details.getString("motive"));
        assertEquals(404000, prefs.getInt("key_last_tracked_version_code", 0));
        assertFalse(prefs.contains("key_update_motive"));
    }

    /** Install data of a version that recorded no version is an update from version 2. */
    @Test
    public void installDataWithoutAVersionIsAnUpdateFromVersion2() throws Exception {
        App.instance.getSharedPreferences("browser_preferences", 0).edit().putLong("key_installation_date_time", 1L).commit();
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("");

        JSONObject update = PostedEvents.await("/events", since, "install", "update");
        assertNotNull(update);
        JSONObject details = new JSONObject(update.getString("exdata"));
        assertEquals(2, details.getInt("from_ver"));
        assertEquals("direct", details.getString("motive"));
    }

    /** No stored version but the backup file of an earlier install: its prefs were wiped. */
    @Test
    public void newInstallWithTheBackupFileReportsThePrefsReset() throws Exception {
        assertTrue(new File(App.instance.getFilesDir(), "pref_backup.xml").createNewFile());
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("");

        assertNotNull(PostedEvents.await("/events", since, "install", "esharedprefsreset"));
    }

    /** The app as an earlier run left it: the config its last fetch stored a moment ago (no fetch at this start). */
    public abstract static class WithStoredConfig extends App {
        abstract String config();

        @Override
        public void onCreate() {
            getSharedPreferences("browser_preferences", MODE_PRIVATE).edit().putString("key_last_update_result", config())
                    .putLong("key_last_update_time", TimeUtils.currentGmtMillis()).commit();
            super.onCreate();
        }
    }

    public static class TrackingEveryLevel extends WithStoredConfig {
        String config() { return "{\"events\":{\"level\":2}}"; }
    }

    public static class TrackingOff extends WithStoredConfig {
        String config() { return "{\"events\":{\"level\":-1}}"; }
    }

    public static class EventsEncrypted extends WithStoredConfig {
        static final String KEY = "3c9e1a7f5b2d4c8e0f6a1b3d5e7c9a2f";

        String config() { return "{\"events\":{\"k\":\"" + KEY + "\",\"kID\":\"4\"}}"; }
    }

    /** The connectivity receiver is registered only while the app is in the foreground; coming back is tracked. */
    @Test
    @Config(application = TrackingEveryLevel.class)
    public void backFromTheBackgroundTracksTheRefocusAndRegistersTheReceiver() throws Exception {
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("");
        assertTrue(connectivityReceiverRegistered());

        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(connectivityReceiverRegistered());
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(connectivityReceiverRegistered());

        // One refocus for the launch, one for the return.
        String installId = App.instance.getSharedPreferences("event_analytics", 0).getString("install_id", null);
        int refocus = 0;
        for (int i = 0; i < 100 && refocus < 2; i++) {
            ScheduledWork.run("send_report");
            refocus = 0;
            for (JSONObject event : PostedEvents.list("/events", since)) {
                if ("app_refocus".equals(event.optString("string_value")) && installId.equals(event.optString("install_id"))) {
                    assertEquals("app_launch", event.getString("event_name"));
                    refocus++;
                }
            }
            Thread.sleep(100);
        }
        assertEquals(2, refocus);
    }

    private static boolean connectivityReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(App.instance).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof ConnectivityReceiver
                    && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }

    /** A config with events/level -1 turns tracking off: the install is not sent, while logged errors still are. */
    @Test
    @Config(application = TrackingOff.class)
    public void levelMinusOneDropsTrackedActions() throws Exception {
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("");
        Logger2.error("Tab state could not be read", "TABS");

        // Sent after the install was queued: once it arrives, so would have the install.
        assertNotNull(PostedEvents.await("/events", since, "error", "Tab state could not be read"));
        String installId = App.instance.getSharedPreferences("event_analytics", 0).getString("install_id", null);
        for (JSONObject event : PostedEvents.list("/events", since)) {
            assertFalse(event.toString(), installId.equals(event.optString("install_id")) && "install".equals(event.optString("event_name")));
        }
    }

    /** With a key in events/k every event goes in the AES envelope versioned by events/kID. */
    @Test
    @Config(application = EventsEncrypted.class)
    public void eventsOfAConfigWithAKeyArriveEncrypted() throws Exception {
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("");

        String installId = App.instance.getSharedPreferences("event_analytics", 0).getString("install_id", null);
        JSONObject install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            ScheduledWork.run("send_report");
            for (JSONObject row : PostedEvents.list("/events", since)) {
                if (!row.has("a")) continue;
                assertEquals("4", row.getString("v"));
                JSONObject event = new JSONObject(AesCrypto.decryptString(row.getString("a"), EventsEncrypted.KEY));
                if (installId.equals(event.optString("install_id")) && "install_new".equals(event.optString("string_value"))) {
                    install = event;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(install);
        assertEquals("install", install.getString("event_name"));
        assertTrue(install.getBoolean("enc"));
    }
}
