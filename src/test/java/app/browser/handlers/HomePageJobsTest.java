/*
 * Covers the home page through the real app: the bundled template and its integrity check, the
 * wv_api bridge calls, the tiles and their menu, the main menu's quick-site items, and the
 * fav-site list and template served at start. Each test launches through StartApp after
 * StandInServer.shared(). Setting key_last_update_time to now keeps the bundled config and list;
 * leaving it unset lets the start-up fetch bring the served ones. waitFor polls until the app's
 * background work shows in HomePageManager's lanviLin list, the WebView shadow, or the tab
 * manager.
 */
package app.browser.handlers;

import static app.browser.handlers.RemoteConfigJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import app.model.LabeledItem;
import app.ui.adapter.MenuAdapter;
import app.ui.dialog.FavSiteMenuSheet;

import app.ui.tabs.HomePageIntegrityBridge;
import app.util.TimeUtils;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.WebViewHomeBridge;
import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.widgets.AddressSearchViewContainer.SearchMode;
import com.web.browser.ui.widgets.HomePageWebView;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/**
 * The home page, its wv_api bridge, the tiles and their menu, fav sites from the menus,
 * and the served fav-site list and template (stand-in server). The calls a page's script makes go
 * to the bridge that the app gave the WebView as "wv_api".
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /**
     * Returns the urls of the manager's current fav sites, in list order.
     */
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
        // An empty url starts on the home page rather than a site.
        controller = StartApp.launch("");
        HomePageWebView page = ((HomeActivity) controller.get()).homePageWebView;
        ShadowWebView shadow = shadowOf(page);
        assertTrue(page.isShown());
        // The bundled template is loaded as data with a base URL, so its HTML is checked for the
        // bundled title.
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<title>Home</title>"));

        // The WebView reports the load: the 10 s check starts, then the page is asked to answer it.
        shadow.getWebViewClient().onPageStarted(page, "about:blank", null);
        // onPageStarted starts the integrity timeout as a subscription on the page.
        assertTrue(page.subscriptions.hasSubscriptions());
        shadow.getWebViewClient().onPageFinished(page, "about:blank");
        // onPageFinished asks the page's script to run its integrity check.
        assertEquals("host.onIntegrityCheck();", shadow.getLastEvaluatedJavascript());
        // The page's host.onIntegrityCheck calls wv_api.finishIntegrityCheck: the timeout is dropped.
        assertTrue(((HomePageIntegrityBridge) shadow.getJavascriptInterface("wv_api")).finishIntegrityCheck());
        assertTrue(page.subscriptions.isUnsubscribed());
    }

    /** Starts with the bundled sites (the config was fetched a moment ago): the home page and its bridge. */
    private WebViewHomeBridge startWithBundledSites(String url) throws Exception {
        StandInServer.shared();
        App.instance.preferenceManager.putLong2("key_last_update_time", TimeUtils.currentGmtMillis());
        controller = StartApp.launch(url);
        HomePageManager manager = (HomePageManager) ((HomeActivity) controller.get()).homePageController;
        // the sites are read (the manager is enabled once its start-up load has finished)
        waitFor(() -> manager.isEnabled() && urls(manager).contains("https://www.wikipedia.org/"));
        // Returns the object the app registered on the home page WebView as wv_api, cast to
        // WebViewHomeBridge.
        return (WebViewHomeBridge) shadowOf(((HomeActivity) controller.get()).homePageWebView).getJavascriptInterface("wv_api");
    }

    /**
     * Finds a fav site by exact url, or returns null when none matches.
     */
    private static FavSiteDataItem site(HomePageManager manager, String url) {
        for (FavSiteDataItem site : manager.lanviLin) if (site.getUrl().equals(url)) return site;
        return null;
    }

    @Test
    public void bridgeAnswersThePage() throws Exception {
        WebViewHomeBridge api = startWithBundledSites("");
        HomeActivity home = (HomeActivity) controller.get();
        ShadowWebView shadow = shadowOf(home.homePageWebView);
        // getLanviLin (as the bundled page asks: all sites, "auto") answers through host._fireCallback(id, [json])
        assertTrue(api.getLanviLin("sites0", "auto", "large", 8));
        waitFor(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).startsWith("host._fireCallback(\"sites0\""));
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("https://www.wikipedia.org/"));
        // The version the bridge reports is 404000, and the remote config value
        // "homepage/lanviLinVer" is read as "1".
        assertEquals(404000, api.getVersion());
        assertEquals("1", api.getRemoteConfigValue("homepage/lanviLinVer", ""));
        // A preference the page writes is read back unchanged through the bridge.
        assertTrue(api.writePreferencesAsString("page_note", "seen"));
        assertEquals("seen", api.readPreferencesAsString("page_note", ""));
        // the page adds a site by url and title
        assertTrue(api.addFavSite("https://www.gutenberg.org/", "Gutenberg") > 0);
        HomePageManager manager = (HomePageManager) home.homePageController;
        waitFor(() -> urls(manager).contains("https://www.gutenberg.org/"));
        // the search box of the page puts the address bar in edit mode
        assertTrue(api.focusOnSearch());
        // focusOnSearch posts its work to the main looper; idling lets the address bar reach
        // EDIT_MODE before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(SearchMode.EDIT_MODE, home.addressBarContainer.mode);
    }

    @Test
    public void tileOpensItsSite() throws Exception {
        WebViewHomeBridge api = startWithBundledSites("");
        HomeActivity home = (HomeActivity) controller.get();
        FavSiteDataItem wikipedia = site((HomePageManager) home.homePageController, "https://www.wikipedia.org/");
        // Opening a tile by its id loads the site into a tab, and it is the only tab.
        assertTrue(api.openFavSite(wikipedia.getId()));
        waitFor(() -> home.tabManager.currentWebView != null);
        assertEquals("https://www.wikipedia.org/", home.tabManager.currentWebView.getUrl());
        assertEquals(1, home.tabManager.getAllTabs().size());
    }

    private FavSiteMenuSheet showTileMenu(WebViewHomeBridge api, FavSiteDataItem site) throws Exception {
        // The previous dialog is noted, so the wait holds until a new menu is showing rather than
        // accepting an earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(api.showFavSiteMenu(site.getId()));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (FavSiteMenuSheet) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tileMenuSharesBookmarksDeletesAndOpens() throws Exception {
        WebViewHomeBridge api = startWithBundledSites("");
        HomeActivity home = (HomeActivity) controller.get();
        HomePageManager manager = (HomePageManager) home.homePageController;
        FavSiteDataItem archive = site(manager, "https://archive.org/");

        // Share starts a chooser wrapping an ACTION_SEND of plain text, with the site's url as
        // text and its title as subject.
        showTileMenu(api, archive).findViewById(R.id.favsite_menu_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://archive.org/", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Internet Archive", send.getStringExtra(Intent.EXTRA_SUBJECT));

        showTileMenu(api, archive).findViewById(R.id.favsite_menu_bookmark).performClick();
        // The bookmark is written asynchronously; the wait blocks on the bookmark search until
        // exactly one match exists.
        waitFor(() -> App.instance.downloadManager.searchBookmarks("https://archive.org/").toBlocking().first().size() == 1);

        // Delete removes the site from the manager's list.
        showTileMenu(api, archive).findViewById(R.id.favsite_menu_delete).performClick();
        waitFor(() -> !urls(manager).contains("https://archive.org/"));

        showTileMenu(api, site(manager, "https://www.wikipedia.org/")).findViewById(R.id.favsite_menu_open).performClick();
        waitFor(() -> home.tabManager.currentWebView != null);
        assertEquals("https://www.wikipedia.org/", home.tabManager.currentWebView.getUrl());
    }

    private static void clickMainMenuItem(HomeActivity home, MenuAdapter.MenuItemType type) throws Exception {
        // The menu button opens a popup that the activity holds in tabListSubscription; the wait
        // holds until it is showing.
        home.addressBarContainer.getMenuBtn().performClick();
        waitFor(() -> home.tabListSubscription != null && home.tabListSubscription.popup.isShowing());
        ListView list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a LabeledItem whose value is the menu item type, so the
            // matching row is clicked by its position.
            if (((LabeledItem<?>) list.getAdapter().getItem(i)).value == type) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Fails the test when the menu has no item of the requested type.
        throw new AssertionError("no main menu item " + type);
    }

    @Test
    public void mainMenuAddsAndRemovesTheOpenSite() throws Exception {
        // Launching with a url makes that page the open site that the main menu adds and removes.
        startWithBundledSites("https://www.gutenberg.org/");
        HomeActivity home = (HomeActivity) controller.get();
        HomePageManager manager = (HomePageManager) home.homePageController;
        clickMainMenuItem(home, MenuAdapter.MenuItemType.ADD_TO_QUICK_SITES);
        waitFor(() -> urls(manager).contains("https://www.gutenberg.org/"));
        // The popup is dismissed before the menu is opened again for the second item.
        home.tabListSubscription.dismiss();
        clickMainMenuItem(home, MenuAdapter.MenuItemType.REMOVE_FROM_QUICK_SITES);
        waitFor(() -> !urls(manager).contains("https://www.gutenberg.org/"));
    }

    @Test
    public void newerServedFavSiteListAndBlacklistReplaceTheBundledSites() throws Exception {
        // No recent fetch time is set here, so the start fetches the config and the served
        // fav-site list.
        StandInServer.shared();
        controller = StartApp.launch("");
        HomePageManager manager = (HomePageManager) ((HomeActivity) controller.get()).homePageController;
        AppPrefs prefs = App.instance.preferenceManager;
        // The wait holds until version 2 of the list is stored and the list has been rebuilt from
        // it.
        waitFor(() -> prefs.getInt("key_fav_sites_ver", 0) == 2 && urls(manager).contains("https://www.gutenberg.org/")
                && !urls(manager).contains("https://archive.org/"));
        // the bundled list's sites that the served list drops are gone; archive.org is blacklisted
        assertFalse(urls(manager).contains("https://www.openstreetmap.org/"));
        // Sites the served list keeps stay, while those it drops from the bundled list are gone.
        assertTrue(urls(manager).contains("https://www.wikipedia.org/"));
    }

    @Test
    public void servedTemplateIsDownloadedAndTheHomePageReloads() throws Exception {
        // Without a recent fetch the served config names the "tiles" template, which is downloaded
        // and loaded in place of the bundled one.
        StandInServer.shared();
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        ShadowWebView shadow = shadowOf(home.homePageWebView);
        waitFor(() -> shadow.getLastLoadDataWithBaseURL().data.contains("<title>Home (tiles)</title>"));
        // The manager's current template and the stored key_current_home_page_template both name
        // "tiles".
        assertEquals("tiles", ((HomePageManager) home.homePageController).currentTemplate.getId());
        assertTrue(App.instance.preferenceManager.getString("key_current_home_page_template", "").contains("tiles"));
    }
}
