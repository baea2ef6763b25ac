/*
 * Checks when AdBlockUpdater2 reports that the remote config or the ad-block lists are due:
 * nextUpdateTime for the config interval, isDismissed for whether either is due, and dismiss for
 * what it starts. setUp stores a config before taking the updater from the component. config()
 * rewrites the stored config JSON from its argument and the adBlockMinAppVer field. times() writes
 * the two last-update timestamps into the updater's own settings. tearDown unsubscribes whatever
 * dismiss started, so no update outlives a test.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;
import app.di.AppComponentImpl;

import com.google.gson.Gson;
import com.web.browser.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * When the remote config and the ad-block lists are due for a refresh (RemoteConfigManager and
 * AdBlockUpdater2, the app's Dismissable), and the app-version gates on both.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockUpdater2Test {

    /**
     * One hour in milliseconds, 3,600,000, the unit the expected due times are built from.
     */
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    private AppComponentImpl component;
    private AdBlockUpdater2 updater;
    private AppPrefs prefs;

    @Before
    public void setUp() {
        component = (AppComponentImpl) App.instance.component;
        // The config is stored before the updater is taken from the component; each test can
        // overwrite it through config().
        config("");
        // The component's webViewManager provider yields the updater under test, cast to its
        // concrete class to reach its fields.
        updater = (AdBlockUpdater2) component.webViewManager.get();
        // The timestamps that times() writes go into the same settings object the updater holds.
        prefs = updater.settings;
    }

    @After
    public void tearDown() {
        // Either subscription is null when dismiss did not start that update, hence the null
        // checks.
        if (updater.adBlockSubscription != null) updater.adBlockSubscription.unsubscribe();
        if (updater.configSubscription != null) updater.configSubscription.unsubscribe();
    }

    private void config(String extra) {
        component.database.get().setRemoteConfigJson("{\"config\":{\"url\":\"https://config.example.com/c\""
                + extra + "},\"adBlock\":{\"minAppVer\":" + adBlockMinAppVer + "}}");
    }

    /**
     * Read only when config() builds the JSON, so a test changes it and then calls config() again.
     */
    private int adBlockMinAppVer = 0;

    /**
     * Both values are epoch milliseconds: the first is the config's last fetch, the second the
     * ad-block lists' last update.
     */
    private void times(long lastConfigUpdate, long lastAdBlockUpdate) {
        prefs.putLong("key_last_update_time", lastConfigUpdate);
        prefs.putLong("key_last_adblock_update_time", lastAdBlockUpdate);
    }

    @Test
    public void configIntervalIsUpdateTimerWithinBounds() {
        // updateTimer is in seconds: 7200 s puts the next update two hours after the 1000 ms base.
        // 3600 and 604800 (168 hours) are accepted as they stand, while 60 and 604801 fall back to
        // 24 hours.
        config(",\"updateTimer\":7200");
        assertEquals(1000L + 2 * HOUR, updater.nextUpdateTime(1000L));
        config(",\"updateTimer\":3600");
        assertEquals(1000L + HOUR, updater.nextUpdateTime(1000L));
        config(",\"updateTimer\":604800");
        assertEquals(1000L + 168 * HOUR, updater.nextUpdateTime(1000L));
        config(",\"updateTimer\":60");
        assertEquals(1000L + 24 * HOUR, updater.nextUpdateTime(1000L));
        config(",\"updateTimer\":604801");
        assertEquals(1000L + 24 * HOUR, updater.nextUpdateTime(1000L));
    }

    @Test
    public void configIsDueOnceItsIntervalHasPassed() {
        long now = System.currentTimeMillis();
        config(",\"updateTimer\":7200");
        // The config was fetched two hours and one second ago against a two-hour timer, so it is
        // due; the lists were updated just now.
        times(now - 2 * HOUR - 1000L, now);
        assertTrue(updater.isDismissed());
        // Only one hour has passed against the two-hour timer, and the lists are fresh, so nothing
        // is due.
        times(now - HOUR, now);
        assertFalse(updater.isDismissed());
    }

    @Test
    public void configForNewerAppIsNeverDue() {
        long now = System.currentTimeMillis();
        // The config last fetched at time 0 is long overdue, yet with minAppVer 404001 it is not
        // due; at 404000 it is, so the app's version is 404000.
        config(",\"minAppVer\":404001");
        times(0L, now);
        assertFalse(updater.isDismissed());
        config(",\"minAppVer\":404000");
        assertTrue(updater.isDismissed());
    }

    @Test
    public void adBlockListsAreDueAfterADayWhenLoadedAndAWeekWhenNot() {
        long now = System.currentTimeMillis();
        // The ad-block settings are cast to UpdateManager so the test can set the enabled flag and
        // the list of filter lists directly.
        UpdateManager store = (UpdateManager) updater.adBlockSettings;
        store.adBlockEnabled = false;
        // With ad-blocking off, a last update at 0 is due, 30 hours ago is not, and 8 days (192
        // hours) ago is, which matches a one-week interval.
        times(now, 0L);
        assertTrue(updater.isDismissed());
        times(now, now - 30 * HOUR);
        assertFalse(updater.isDismissed());
        times(now, now - 8 * 24 * HOUR);
        assertTrue(updater.isDismissed());

        store.adBlockEnabled = true;
        // Gson builds one active filter list from JSON; with ad-blocking on and a list loaded, 30
        // hours is due and 20 hours is not, which matches a one-day interval.
        store.instances = new ArrayList<>(Collections.singletonList(
                new Gson().fromJson("{\"id\":\"easylist\",\"active\":true}", FilterList.class)));
        times(now, now - 30 * HOUR);
        assertTrue(updater.isDismissed());
        times(now, now - 20 * HOUR);
        assertFalse(updater.isDismissed());
    }

    @Test
    public void dueAdBlockUpdateStartsOnlyForSupportedAppVersion() {
        long now = System.currentTimeMillis();
        // The ad-block gate is strict: minAppVer 404000 equals the app version and blocks the
        // update, while 403999 lets it start.
        adBlockMinAppVer = 404000;
        config("");
        times(now, 0L);
        // The lists are due (last update 0) and the config is not. The blocked update starts
        // nothing, yet it records the ad-block time as now or later, so the lists stop being due.
        updater.dismiss();
        assertNull(updater.adBlockSubscription);
        assertNull(updater.configSubscription);
        assertTrue(prefs.getLong("key_last_adblock_update_time", 0L) >= now);

        adBlockMinAppVer = 403999;
        config("");
        times(now, 0L);
        updater.dismiss();
        // For a supported version the ad-block download starts and the timestamp is left at 0. The
        // config, fetched just now, still starts no subscription.
        assertNotNull(updater.adBlockSubscription);
        assertNull(updater.configSubscription);
        assertEquals(0L, prefs.getLong("key_last_adblock_update_time", -1L));
    }
}
