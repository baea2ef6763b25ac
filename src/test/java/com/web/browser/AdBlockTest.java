package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.core.handlers.UpdateManager;
import app.browser.handlers.AdBlockUpdater2;
import app.data.FilterList;
import app.data.ListUpdateTask;
import app.di.AppComponentImpl;
import app.model.LabeledItem;
import app.ui.adapter.AdBlockRuleAdapter;
import app.ui.adapter.MenuAdapter;
import app.util.FileUtils;

import com.google.gson.Gson;
import com.web.browser.ui.activity.AdBlockRuleSettingsActivity;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomAdBlockWebView;

import iron.web.jalepano.browser.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
    private ActivityController<? extends FragmentActivity> settingsController;
    private ActivityController<AdBlockRuleSettingsActivity> rulesController;
    private AdBlockUpdater2 updater;
    private UpdateManager blocker;
    /** The page's tab of the start. */
    private CustomAdBlockWebView tab;

    @Before
    public void startServer() throws Exception {
        StandInServer.shared();
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        updater = (AdBlockUpdater2) component.webViewManager.get();
        blocker = (UpdateManager) component.blackListStoreProvider.get();
    }

    @After
    public void leaveTheApp() {
        StartApp.leave(rulesController, settingsController, controller);
    }

    /**
     * Starts the app on PAGE after a config load of a minute ago, so the list refresh is what is due,
     * and lets the main looper run until the scheduled list refresh has finished (at most 60 s).
     */
    private HomeActivity start() throws Exception {
        updater.settings.putLong("key_last_update_time", System.currentTimeMillis() - 60_000L);
        controller = StartApp.launch(PAGE);
        for (int i = 0; i < 600 && updater.settings.getLong("key_last_adblock_update_time", 0L) == 0L; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        HomeActivity home = (HomeActivity) controller.get();
        tab = (CustomAdBlockWebView) home.tabManager.currentWebView;
        return home;
    }

    /** What the tab's WebViewClient answers for a request of its page: null lets it through. */
    private static WebResourceResponse request(CustomAdBlockWebView tab, String url) {
        return tab.getWebViewClient().shouldInterceptRequest(tab, url);
    }

    @Test
    public void scheduledRefreshDownloadsTheListAndItsRulesBlockRequests() throws Exception {
        start();

        // The list of the config's URL is downloaded, checked and converted to its data file.
        String source = new String(Files.readAllBytes(FileUtils.getAdblockSourceFile("easylist").toPath()), StandardCharsets.UTF_8);
        assertTrue(source.startsWith("[Adblock Plus 2.0]"));
        assertTrue(FileUtils.getAdblockDir(App.instance, "easylist").exists());
        assertTrue(blocker.getUpdateTimes().containsKey("easylist"));

        // Requests of the page that the downloaded list names are answered empty.
        WebResourceResponse blocked = request(tab, "https://ads.example.net/pixel.js");
        assertNotNull(blocked);
        assertEquals(0, blocked.getData().available());
        assertNotNull(request(tab, "https://static.example.org/banner/ads/top.png"));
        assertNull(request(tab, "https://cdn.example.org/app.js"));
        // The list's @@ exception lets its part of a blocked server through.
        assertNull(request(tab, "https://ads.example.net/consent/cmp.js"));
        assertEquals(Integer.valueOf(2), tab.blockCounts.get("easylist"));
    }

    /** Opens the main menu with its button. */
    private static ListView openMenu(HomeActivity home) throws InterruptedException {
        home.addressBarContainer.getMenuBtn().performClick();
        for (int i = 0; i < 50 && (home.tabListSubscription == null || !home.tabListSubscription.popup.isShowing()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
    }

    /** Opens the main menu with its button and taps the item of the type. */
    private static void selectMenuItem(HomeActivity home, MenuAdapter.MenuItemType type) throws InterruptedException {
        ListView list = openMenu(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LabeledItem<?>) list.getAdapter().getItem(i)).value == type) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + type);
    }

    /** Taps a button of the sheet that the main menu's ad-block item shows. */
    private static void configSheet(HomeActivity home, int button) throws InterruptedException {
        selectMenuItem(home, MenuAdapter.MenuItemType.AD_BLOCKER);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainMenuTurnsBlockingOffForThisSiteOnly() throws Exception {
        HomeActivity home = start();

        configSheet(home, R.id.adblock_config_this);

        // The page's host is on the white list, so nothing on it is blocked any more...
        assertTrue(blocker.isWhitelisted("news.example.org"));
        assertNull(request(tab, "https://ads.example.net/pixel.js"));
        // ...while blocking stays on for other sites.
        assertTrue(blocker.isLoaded());
        assertEquals("easylist", blocker.getPreference("https://ads.example.net/pixel.js", "https://shop.example.com/"));
    }

    @Test
    public void mainMenuAndSettingsTurnBlockingOffAndOnEverywhere() throws Exception {
        HomeActivity home = start();
        String key = home.getString(R.string.key_enable_adblock);

        configSheet(home, R.id.adblock_config_general);
        assertFalse(blocker.isLoaded());
        assertFalse(updater.settings.getBoolean(key, true));
        assertNull(request(tab, "https://ads.example.net/pixel.js"));

        // The settings screen of the main menu turns it on again with its switch.
        PreferenceFragmentCompat fragment = openSettings(home);
        SwitchPreferenceCompat enable = fragment.findPreference(key);
        assertFalse(enable.isChecked());
        enable.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(enable.isChecked());
        assertTrue(blocker.isLoaded());
        assertNotNull(request(tab, "https://ads.example.net/pixel.js"));
        assertNull(request(tab, "https://cdn.example.org/app.js"));
    }

    /** Opens the settings screen from the main menu. */
    private PreferenceFragmentCompat openSettings(HomeActivity home) throws Exception {
        selectMenuItem(home, MenuAdapter.MenuItemType.SETTINGS);
        Intent intent = shadowOf(home).getNextStartedActivity();
        settingsController = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup();
        return (PreferenceFragmentCompat) settingsController.get().getSupportFragmentManager().getFragments().get(0);
    }

    /** Opens the filter-list screen from the settings screen of the main menu. */
    private AdBlockRuleSettingsActivity openFilterLists(HomeActivity home) throws Exception {
        return openFilterLists(openSettings(home));
    }

    /** Opens the filter-list screen from the settings screen. */
    private AdBlockRuleSettingsActivity openFilterLists(PreferenceFragmentCompat settings) throws Exception {
        settings.findPreference(settings.getString(R.string.key_adBlock_rules)).performClick();
        Intent intent = shadowOf(settingsController.get()).getNextStartedActivity();
        rulesController = Robolectric.buildActivity(AdBlockRuleSettingsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return rulesController.get();
    }

    /** The row of the filter list id on the filter-list screen. */
    private static AdBlockRuleAdapter.RuleViewHolder row(AdBlockRuleSettingsActivity rules, String id) {
        RecyclerView list = rules.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        for (int i = 0; i < rules.rulesAdapter.items.size(); i++) {
            if (id.equals(rules.rulesAdapter.items.get(i).id)) {
                return (AdBlockRuleAdapter.RuleViewHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Lets the main looper run until the list id is no longer being updated, after it was stamped at least once after since. */
    private void awaitUpdate(String id, long since) throws InterruptedException {
        for (int i = 0; i < 600 && (blocker.isUpdating(id) || !(blocker.getUpdateTimes().getOrDefault(id, 0L) > since)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(blocker.getUpdateTimes().get(id) > since);
    }

    /** Lets background work of the blocker finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void filterListScreenDisablesAndEnablesAList() throws Exception {
        HomeActivity home = start();
        AdBlockRuleSettingsActivity rules = openFilterLists(home);
        AdBlockRuleAdapter.RuleViewHolder easylist = row(rules, "easylist");
        assertTrue(easylist.checkBox.isChecked());
        assertEquals("EasyList", easylist.title.getText().toString());

        // Unchecking the list drops its engine client: what it names goes through.
        easylist.checkBox.performClick();
        settle();
        assertFalse(blocker.findInstanceById("easylist").isActive());
        assertNull(request(tab, "https://ads.example.net/pixel.js"));

        // Checking it again brings its client back from the data file, with no new download.
        long updated = blocker.getUpdateTimes().get("easylist");
        row(rules, "easylist").checkBox.performClick();
        settle();
        assertTrue(blocker.findInstanceById("easylist").isActive());
        assertNotNull(request(tab, "https://ads.example.net/pixel.js"));
        assertNull(request(tab, "https://cdn.example.org/app.js"));
        assertEquals(updated, (long) blocker.getUpdateTimes().get("easylist"));
    }

    @Test
    public void filterListScreenUpdatesOneListOrAll() throws Exception {
        HomeActivity home = start();
        AdBlockRuleSettingsActivity rules = openFilterLists(home);

        // The row's update button downloads the list again.
        long before = blocker.getUpdateTimes().get("easylist");
        Thread.sleep(5);
        row(rules, "easylist").updateButton.performClick();
        awaitUpdate("easylist", before);

        // The rule details dialog of a tapped row does the same with its update button.
        before = blocker.getUpdateTimes().get("easylist");
        row(rules, "easylist").itemView.performClick();
        for (int i = 0; i < 400 && rules.getSupportFragmentManager().findFragmentByTag("AdBlockRuleDetailsDialog") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        DialogFragment details = (DialogFragment) rules.getSupportFragmentManager().findFragmentByTag("AdBlockRuleDetailsDialog");
        // It shows when the list was last modified, from the downloaded list's header.
        String content = ((TextView) details.getDialog().findViewById(R.id.ruleDetailsContent)).getText().toString();
        assertFalse(content, content.contains(rules.getString(R.string.unknown)));
        details.getDialog().findViewById(R.id.ruleDetailsUpdateBtn).performClick();
        awaitUpdate("easylist", before);
        assertTrue(rules.getSupportFragmentManager().findFragmentByTag("AdBlockRuleDetailsDialog") == null);

        // "Update all" downloads every active list.
        before = blocker.getUpdateTimes().get("easylist");
        rules.updateAllButton.performClick();
        awaitUpdate("easylist", before);

        assertTrue(row(rules, "easylist").checkBox.isChecked());
        assertNotNull(request(tab, "https://ads.example.net/pixel.js"));
        assertNull(request(tab, "https://cdn.example.org/app.js"));
    }

    @Test
    public void threeReloadsOfABlockedPageOfferToTurnBlockingOffForTheSite() throws Exception {
        HomeActivity home = start();
        Dialog before = ShadowDialog.getLatestDialog();

        // The user reloads the page three times with the main menu's reload button.
        for (int i = 0; i < 3; i++) {
            assertTrue(ShadowDialog.getLatestDialog() == before);
            ListView menu = openMenu(home);
            menu.getAdapter().getView(0, null, menu).findViewById(R.id.menu_item_navigation_refresh).performClick();
            ShadowLooper.idleMainLooper();
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != before && sheet.isShowing());
        assertNotNull(request(tab, "https://ads.example.net/pixel.js"));

        // Its switch turns blocking off for this site only.
        sheet.findViewById(R.id.home_bottom_sheet_adblock_off_item).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
        assertTrue(blocker.isWhitelisted("news.example.org"));
        assertNull(request(tab, "https://ads.example.net/pixel.js"));
        assertEquals("easylist", blocker.getPreference("https://ads.example.net/pixel.js", "https://shop.example.com/"));
    }

    @Test
    public void finishedListUpdateIsNoticedWhenTheSettingAsksForIt() throws Exception {
        HomeActivity home = start();
        String notice = home.getString(R.string.adblock_db_successfully_updated);

        // Without the setting (off by default) an update gives no notice.
        AdBlockRuleSettingsActivity rules = openFilterLists(home);
        long before = blocker.getUpdateTimes().get("easylist");
        row(rules, "easylist").updateButton.performClick();
        awaitUpdate("easylist", before);
        assertFalse(notice.equals(ShadowToast.getTextOfLatestToast()));
        rulesController.pause().stop().destroy();
        rulesController = null;
        settingsController.pause().stop().destroy();

        // The user turns the notice on, updates the list and goes back to the page.
        PreferenceFragmentCompat settings = openSettings(home);
        ((SwitchPreferenceCompat) settings.findPreference(home.getString(R.string.key_notify_on_update))).performClick();
        rules = openFilterLists(settings);
        before = blocker.getUpdateTimes().get("easylist");
        row(rules, "easylist").updateButton.performClick();
        rulesController.pause().stop().destroy();
        rulesController = null;
        awaitUpdate("easylist", before);
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertNotNull(request(tab, "https://ads.example.net/pixel.js"));
        assertNull(request(tab, "https://cdn.example.org/app.js"));
    }

    /** The list easylist of the config, downloaded from path of the stand-in server instead. */
    private static ListUpdateTask.UpdateStatus update(UpdateManager blocker, String path) throws Exception {
        FilterList list = new Gson().fromJson("{\"id\":\"easylist\",\"name\":\"EasyList\",\"url\":\""
                + StandInServer.shared().url() + path + "\",\"updateTimer\":604800,\"active\":true}", FilterList.class);
        return blocker.buildUpdateObservable(list, true).toBlocking().first().status;
    }

    @Test
    public void aDownloadThatIsNoFilterListFailsAndTheListInForceStays() throws Exception {
        start();
        long updated = blocker.getUpdateTimes().get("easylist");

        // A text without the Adblock Plus header, and a list the server does not have, both fail.
        assertEquals(ListUpdateTask.UpdateStatus.FAILED, update(blocker, "/suggest?q=ads"));
        assertEquals(ListUpdateTask.UpdateStatus.FAILED, update(blocker, "/lists/missing.txt"));

        assertEquals(updated, (long) blocker.getUpdateTimes().get("easylist"));
        assertNotNull(request(tab, "https://ads.example.net/pixel.js"));
        assertEquals(ListUpdateTask.UpdateStatus.SUCCESS, update(blocker, "/lists/easylist.txt"));
    }
}
