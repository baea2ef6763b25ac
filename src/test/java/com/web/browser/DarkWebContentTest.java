/*
 * Launches the app under the night resource qualifier and reads the force-dark setting of the home
 * page WebView and of the current tab's WebView; both must be on. The teardown sits in finally, so
 * a failed assertion still destroys the activity and drains the main looper before the next test.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;

import android.webkit.WebSettings;

import com.web.browser.ui.activity.HomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * In night mode the home page and the tabs show web content dark (CoroutineUtils.configureWebSettings,
 * applied by HomePageWebView and CustomWebView).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "night")
public class DarkWebContentTest {

    @Test
    @SuppressWarnings("deprecation")
    public void homePageAndTabsAreForcedDarkAtNight() throws Exception {
        ActivityController<HomeActivity> controller = (ActivityController<HomeActivity>) StartApp.launch("https://www.wikipedia.org/");
        try {
            HomeActivity home = controller.get();
            // getForceDark is deprecated, which is why the test suppresses deprecation warnings.
            assertEquals(WebSettings.FORCE_DARK_ON, home.homePageWebView.getSettings().getForceDark());
            assertEquals(WebSettings.FORCE_DARK_ON, home.tabManager.currentWebView.getSettings().getForceDark());
        } finally {
            controller.pause().stop().destroy();
            // One second of looper time lets the callbacks posted during destroy run before the
            // next test starts.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }
}
