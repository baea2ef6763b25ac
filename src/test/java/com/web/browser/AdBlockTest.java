package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import app.browser.core.handlers.UpdateManager;
import app.browser.handlers.AdBlockUpdater2;
import app.di.AppComponentImpl;
import app.util.FileUtils;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomAdBlockWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The ad blocker from the app's start: filter lists downloaded from the stand-in server
 * (stubs/server/files/lists) and requests of a page matched against them by the engine that stands
 * in for the native library (stubs/native, stubs/adblock).
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    private static final String PAGE = "https://news.example.org/today";

    private ActivityController<? extends Activity> controller;
    private AdBlockUpdater2 updater;
    private UpdateManager blocker;

    @Before
    public void startServer() throws Exception {
        StandInServer.shared();
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        updater = (AdBlockUpdater2) component.webViewManager.get();
        blocker = (UpdateManager) component.blackListStoreProvider.get();
    }

    @After
    public void leaveTheApp() {
        if (controller != null) controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Starts the app on url after a config load of a minute ago, so the list refresh is what is due. */
    private HomeActivity start(String url) throws Exception {
        updater.settings.putLong("key_last_update_time", System.currentTimeMillis() - 60_000L);
        controller = StartApp.launch(url);
        return (HomeActivity) controller.get();
    }

    /** Lets the main looper run until the scheduled list refresh has finished (at most 30 s). */
    private void awaitListRefresh() throws InterruptedException {
        for (int i = 0; i < 300 && updater.settings.getLong("key_last_adblock_update_time", 0L) == 0L; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** What the tab's WebViewClient answers for a request of its page: null lets it through. */
    private static WebResourceResponse request(CustomAdBlockWebView tab, String url) {
        return tab.getWebViewClient().shouldInterceptRequest(tab, url);
    }

    @Test
    public void scheduledRefreshDownloadsTheListAndItsRulesBlockRequests() throws Exception {
        HomeActivity home = start(PAGE);
        awaitListRefresh();

        // AB5: the list of the config's URL is downloaded, checked and converted to its data file.
        String source = new String(Files.readAllBytes(FileUtils.getAdblockSourceFile("easylist").toPath()), StandardCharsets.UTF_8);
        assertTrue(source.startsWith("[Adblock Plus 2.0]"));
        assertTrue(FileUtils.getAdblockDir(App.instance, "easylist").exists());
        assertTrue(blocker.getUpdateTimes().containsKey("easylist"));

        // AB1: requests of the page that the downloaded list names are answered empty.
        CustomAdBlockWebView tab = (CustomAdBlockWebView) home.tabManager.currentWebView;
        WebResourceResponse blocked = request(tab, "https://ads.example.net/pixel.js");
        assertNotNull(blocked);
        assertEquals(0, blocked.getData().available());
        assertNotNull(request(tab, "https://static.example.org/banner/ads/top.png"));
        assertNull(request(tab, "https://cdn.example.org/app.js"));
        // The list's @@ exception lets its part of a blocked server through.
        assertNull(request(tab, "https://ads.example.net/consent/cmp.js"));
        assertEquals(Integer.valueOf(2), tab.blockCounts.get("easylist"));
    }
}
