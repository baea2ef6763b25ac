package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.web.browser.App;
import com.web.browser.PostedEvents;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;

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
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Issue 16, AN1/AN2/AN4/AN7: what the app tracks reaches the events endpoint of the config (the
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
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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
        // The bundled config's events/level is 0: the launch (level 1) is not sent.
        for (JSONObject event : PostedEvents.list("/events", since)) {
            assertFalse(event.toString(), "app_launch".equals(event.optString("event_name")));
            assertTrue(event.getInt("level") <= 1);
        }
    }
}
