package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import app.analytics.EventsTest;
import app.di.AppComponentImpl;
import app.lanvilin.RemoteConfigReader;

import com.web.browser.App;
import com.web.browser.StartApp;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * At start the config is due, fetched from config/url of the bundled config (the
 * stand-in server) with the device parameters, decrypted and applied. (The check five minutes
 * into the background, which installs a downloaded app update, is in InAppUpdateFlowTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigJobsTest {

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        if (controller == null) return;
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets the main looper run until the condition holds (at most 30 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    @Config(application = EventsTest.OnDeviceWithId.class)
    public void startFetchesTheServedConfigAndAppliesIt() throws Exception {
        StandInServer server = StandInServer.shared();
        controller = StartApp.launch("");
        AppPrefs prefs = App.instance.preferenceManager;
        waitFor(() -> prefs.getInt("key_remote_config_success_update_count", 0) == 1);

        // The URL of the bundled config with the device and install parameters
        String request = null;
        for (String r : server.requested()) {
            if (r.startsWith("/config.json.enc?")) request = r;
        }
        Uri uri = Uri.parse(server.url() + request);
        assertEquals(Build.MODEL, uri.getQueryParameter("phone_model"));
        assertEquals(Build.VERSION.RELEASE, uri.getQueryParameter("os_ver"));
        assertEquals("4.4.0", uri.getQueryParameter("bv"));
        assertEquals(prefs.getString("language", "eng"), uri.getQueryParameter("ulng"));
        assertEquals(prefs.getString("key_uuid_device", ""), uri.getQueryParameter("ins_guid"));
        assertNotNull(uri.getQueryParameter("inst_time"));
        // the device id goes AES-encrypted (IV, then its 16 characters padded to two blocks), never as it is
        String uid = uri.getQueryParameter("uid");
        assertTrue(!uid.contains("5a1e0c3d9f2b4e67"));
        assertEquals(48, android.util.Base64.decode(uid, android.util.Base64.NO_WRAP).length);
        // the last parameter "c" is the CRC32 of the URL before it
        CRC32 crc = new CRC32();
        crc.update((System.getProperty("standin.url") + request.substring(0, request.lastIndexOf("&c="))).getBytes());
        assertEquals(String.format("%08X", crc.getValue()), uri.getQueryParameter("c"));
        assertTrue(prefs.getLong("key_server_time", 0L) > 0L);

        // Stored encrypted, read by every lookup, search providers and log buffer refreshed
        String stored = prefs.getString("key_last_update_result", "");
        assertTrue(!stored.contains("{"));
        assertEquals(7200, (int) new RemoteConfigReader(stored).getInteger("config/updateTimer"));
        TabsApi config = App.instance.sessionManager;
        assertEquals(7200, (int) config.getConfig().getInteger("config/updateTimer"));
        assertEquals(server.url() + "/fav_sites.json.enc", config.getConfig().getString("homepage/lanviLinUrl"));
        assertTrue(prefs.getLong("key_last_update_time", 0L) > 0L);
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        assertEquals("standin", component.searchProvidersProvider.get().getProviderItems().get(2).providerId);
        assertNotNull(app.log.Logger2.sink);
        // the next fetch is due after the served updateTimer
        RemoteConfigManager manager = (RemoteConfigManager) component.dismissableProvider.get();
        assertEquals(prefs.getLong("key_last_update_time", 0L) + 7_200_000L,
                manager.nextUpdateTime(prefs.getLong("key_last_update_time", 0L)));
    }
}
