package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.analytics.AesCrypto;
import app.lanvilin.RemoteConfigReader;
import app.util.TimeUtils;

import com.web.browser.PostedEvents;
import com.web.browser.ScheduledWork;
import com.web.browser.StartApp;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** The device stats go to the config's stats endpoint, once per stats/reportTimer. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    @Test
    public void statsGoToTheStatsEndpointOnResumeOncePerTimer() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        int since = StandInServer.shared().received().size();
        // The config was fetched a moment ago, so this start does not fetch it again.
        application.getSharedPreferences("browser_preferences", 0).edit()
                .putLong("key_last_update_time", TimeUtils.currentGmtMillis()).commit();
        controller = StartApp.launch("");
        // The first start updates the ad-block lists instead; the user switches away and back.
        for (int i = 0; i < 100 && !application.getSharedPreferences("browser_preferences", 0).contains("key_last_adblock_update_time"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        controller.pause().resume();

        List<JSONObject> rows = PostedEvents.await("/stats", since);
        assertEquals(1, rows.size());
        RemoteConfigReader config = new RemoteConfigReader(null);
        assertEquals(config.getStringOrDefault("stats/kID", "", true), rows.get(0).getString("v"));
        JSONObject stats = new JSONObject(AesCrypto.decryptString(rows.get(0).getString("a"), config.getStringOrDefault("stats/k", "", true)));
        assertEquals("robolectric", stats.getString("dvc_brand"));
        // Play services' id (the analytics kept in this JVM may hold an earlier test device's one)
        assertEquals(36, stats.getString("gaid").length());
        assertEquals("DuckDuckGo", stats.getString("search_provider"));
        // The affiliate tag of this install (no referrer rule changed it)
        assertEquals(app.browser.handlers.InstallReferrerTest.affiliateTag("org"), stats.getString("aflt"));
        assertTrue(stats.getBoolean("enc"));

        // Back in the app again within stats/reportTimer: nothing more is sent.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        ScheduledWork.run("send_report");
        assertEquals(1, PostedEvents.list("/stats", since).size());
    }
}
