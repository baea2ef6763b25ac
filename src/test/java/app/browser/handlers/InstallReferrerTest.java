package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.web.browser.App;
import com.web.browser.PostedEvents;
import com.web.browser.StartApp;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The install referrer that the store's Install Referrer service gives is
 * matched against the config's tracking rules and posted back; the affiliate tag (project, "org" or
 * the rule's afltKey, year and week) goes with it, and the config fetch keeps the server's time.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    private ActivityController<? extends Activity> controller;

    /** Each start of the app is a new process: no tracker is kept from an earlier test's app. */
    @Before
    public void newProcess() {
        ReferrerTracker.instance = null;
    }

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /** The affiliate tag of this week: project name, key, two-digit year, ISO week. */
    public static String affiliateTag(String key) {
        LocalDate today = LocalDate.now();
        return String.format("Browser_%s_%02d_%02d", key, today.getYear() % 100, today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
    }

    /**
     * Plays the Play Store's side of the Install Referrer library: the store's package (a version
     * with the service) and its service, whose binder answers with the referrer of this install.
     */
    private static void installPlayStore(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        });
    }

    @Test
    public void referrerIsPostedBackByItsTrackingRuleWithTheRulesAffiliateTag() throws Exception {
        StandInServer server = StandInServer.shared();
        int posts = server.received().size();
        int gets = server.requested().size();
        installPlayStore("utm_source=standin&clickid=c42");
        controller = StartApp.launch("");
        AppPrefs prefs = App.instance.preferenceManager;
        RemoteConfigJobsTest.waitFor(() -> prefs.getBoolean("key_install_report_sent", false));

        assertEquals("utm_source=standin&clickid=c42", prefs.getString("key_referrer", null));
        // The served config's Date header is the server time (within a minute of now)
        assertTrue(Math.abs(System.currentTimeMillis() - prefs.getLong("key_server_time", 0L)) < 60_000L);
        // The served rule's postback with the referrer's click id and the tag with its afltKey
        List<String> requested = server.requested();
        String postback = null;
        for (String r : requested.subList(gets, requested.size())) {
            if (r.startsWith("/postback?")) postback = r;
        }
        assertEquals("/postback?click=c42&aflt=" + affiliateTag("standin"), postback);
        assertEquals("standin", prefs.getString("tracking_id", null));
        assertNotNull(PostedEvents.await("/events", posts, "install", "referrer_standin_install"));
    }

    /** A postback whose earlier attempt failed (its count stored) is marked sent when it succeeds. */
    @Test
    public void postbackThatSucceedsAfterAFailedAttemptIsMarkedSent() throws Exception {
        StandInServer.shared();
        installPlayStore("utm_source=standin&clickid=c43");
        RuntimeEnvironment.getApplication().getSharedPreferences("browser_preferences", 0).edit()
                .putInt("key_install_report_count", 1).commit();
        controller = StartApp.launch("");
        AppPrefs prefs = App.instance.preferenceManager;

        RemoteConfigJobsTest.waitFor(() -> prefs.getBoolean("key_install_report_sent", false));
        assertEquals(1, prefs.getInt("key_install_report_count", 0));
    }

    @Test
    public void withoutThePlayStoreTheReferrerStaysUnreadForTheNextStart() throws Exception {
        controller = StartApp.launch("");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(App.instance.preferenceManager.contains("key_referrer"));
    }
}
