package app.browser.handlers;

import static app.browser.handlers.RemoteConfigJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.ui.tabs.HomePageIntegrityBridge;
import app.util.TimeUtils;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.widgets.HomePageWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** Jobs HP1, HP6 and HP7: the home page, the served fav-site list and template (stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static List<String> urls(HomePageManager manager) {
        List<String> urls = new ArrayList<>();
        for (FavSiteDataItem site : manager.lanviLin) urls.add(site.getUrl());
        return urls;
    }

    @Test
    public void bundledHomePageShowsAndAnswersTheIntegrityCheck() throws Exception {
        StandInServer.shared();
        // The config was fetched a moment ago: no new template comes at this start.
        App.instance.preferenceManager.putLong2("key_last_update_time", TimeUtils.currentGmtMillis());
        controller = StartApp.launch("");
        HomePageWebView page = ((HomeActivity) controller.get()).homePageWebView;
        ShadowWebView shadow = shadowOf(page);
        assertTrue(page.isShown());
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<title>Home</title>"));

        // The WebView reports the load: the 10 s check starts, then the page is asked to answer it.
        shadow.getWebViewClient().onPageStarted(page, "about:blank", null);
        assertTrue(page.subscriptions.hasSubscriptions());
        shadow.getWebViewClient().onPageFinished(page, "about:blank");
        assertEquals("host.onIntegrityCheck();", shadow.getLastEvaluatedJavascript());
        // The page's host.onIntegrityCheck calls wv_api.finishIntegrityCheck: the timeout is dropped.
        assertTrue(((HomePageIntegrityBridge) shadow.getJavascriptInterface("wv_api")).finishIntegrityCheck());
        assertTrue(page.subscriptions.isUnsubscribed());
    }

    @Test
    public void newerServedFavSiteListAndBlacklistReplaceTheBundledSites() throws Exception {
        StandInServer.shared();
        controller = StartApp.launch("");
        HomePageManager manager = (HomePageManager) ((HomeActivity) controller.get()).homePageController;
        AppPrefs prefs = App.instance.preferenceManager;
        waitFor(() -> prefs.getInt("key_fav_sites_ver", 0) == 2 && urls(manager).contains("https://www.gutenberg.org/")
                && !urls(manager).contains("https://archive.org/"));
        // the bundled list's sites that the served list drops are gone; archive.org is blacklisted
        assertFalse(urls(manager).contains("https://www.openstreetmap.org/"));
        assertTrue(urls(manager).contains("https://www.wikipedia.org/"));
    }

    @Test
    public void servedTemplateIsDownloadedAndTheHomePageReloads() throws Exception {
        StandInServer.shared();
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        ShadowWebView shadow = shadowOf(home.homePageWebView);
        waitFor(() -> shadow.getLastLoadDataWithBaseURL().data.contains("<title>Home (tiles)</title>"));
        assertEquals("tiles", ((HomePageManager) home.homePageController).currentTemplate.getId());
        assertTrue(App.instance.preferenceManager.getString("key_current_home_page_template", "").contains("tiles"));
    }
}
