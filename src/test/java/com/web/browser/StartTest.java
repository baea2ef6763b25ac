/*
 * Starts the app the way the launcher or a view intent would, through StartApp.launch, and checks
 * the first home screen. A start with no URL shows the address bar and home page with no tab. A
 * start with a URL opens exactly one tab showing it, with that URL in the bar and 1 on the tab
 * count.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.web.browser.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app starts as the launcher starts it (StartApp.launch does the host's part). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each test sets this from StartApp.launch, and leaveTheApp hands it to StartApp.leave
     * afterwards.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    @Test
    public void launcherStartShowsTheAddressBarAndTheHomePage() throws Exception {
        // An empty URL gives a start with no page to open, so the test expects no current view and
        // an empty tab list.
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();

        assertTrue(home.addressBarContainer.isShown());
        assertEquals("Search or type URL", home.addressBarContainer.getAddressSearchView().getHint().toString());
        // A first start opens the one page the user sees, the home page, and no stored tab.
        assertTrue(home.homePageWebView.isShown());
        assertNull(home.tabManager.currentWebView);
        assertEquals(0, home.tabManager.getAllTabs().size());
    }

    @Test
    public void viewIntentOpensOneTabWithTheUrl() throws Exception {
        controller = StartApp.launch("https://www.wikipedia.org/");
        HomeActivity home = (HomeActivity) controller.get();

        assertEquals(1, home.tabManager.getAllTabs().size());
        assertEquals("https://www.wikipedia.org/", home.tabManager.currentWebView.getUrl());
        assertTrue(home.tabManager.currentWebView.isShown());
        assertEquals("https://www.wikipedia.org/", home.addressBarContainer.getAddressSearchView().getText().toString());
        assertEquals("1", home.addressBarContainer.getTabsCountBtn().getText().toString());
    }
}
