/*
 * Drives the browser's tabs from launch through its real screens. Text is typed into the address
 * bar and sent with Go, items are tapped in the main menu popup, and the tabs screen is started
 * for a result that is then handed back to the home screen by hand. Page loads are simulated by
 * calling the WebView's clients in the order a renderer reports them. idle() runs the main looper
 * between steps so posted work lands before each assert. The fields hold the screens a test
 * starts, and leaveTheApp destroys the tabs screen first, then the home screen.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MenuAdapter;
import app.model.LabeledItem;

import com.web.browser.App;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.TabsActivity;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Browsing and tabs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Every test sets this, directly or through startWithTheLastSessionSaved, because leaveTheApp
     * destroys it without a null check.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Set by tabsScreen. It is null in a new test instance until the tabs screen is opened.
     */
    private ActivityController<TabsActivity> tabs;
    /**
     * The home screen of the current controller; tests that restart the screen assign it again.
     */
    private HomeActivity home;

    @After
    public void leaveTheApp() {
        // Null when the test never opened the tabs screen or already destroyed it, as the loop in
        // tabsScreenPlusFloatingButtonAndMenuEachStartANewTab does after each round.
        if (tabs != null) {
            tabs.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        // Runs messages posted up to one second ahead, so delayed work queued during teardown runs
        // before the next test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Ten rounds of running the main looper, each followed by a 50 ms sleep, give background work
     * about half a second to post its results. The last call runs whatever arrived during the
     * final sleep.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The user types into the address bar and presses Go. */
    static void open(HomeActivity home, String text) throws InterruptedException {
        // The text is set directly, without key events; the Go button then reads what the field
        // holds.
        home.addressBarContainer.getAddressSearchView().setText(text);
        home.addressBarContainer.getGoBtn().performClick();
        idle();
    }

    /** Opens the main menu and taps the item of the given type. */
    static void menu(HomeActivity home, MenuAdapter.MenuItemType type) throws InterruptedException {
        home.addressBarContainer.getMenuBtn().performClick();
        idle();
        // The popup is held by tabListSubscription. Its list is read only after the menu button
        // click and idle above.
        ListView list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their value with ==, so the type must be the same enum constant
            // the adapter holds.
            if (((LabeledItem<?>) list.getAdapter().getItem(i)).value == type) {
                // getView builds a fresh row for position i, which is passed as both position and
                // id, as a tap on that row would report.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Reached only when no item in the list carries the asked type.
        throw new AssertionError("no menu item " + type);
    }

    /** Taps the tabs icon; returns the tabs screen the app starts, with its request. */
    ActivityController<TabsActivity> tabsScreen() throws InterruptedException {
        // The tap starts the tabs screen for a result. Robolectric records that start instead of
        // creating the activity, so the test builds it below.
        home.addressBarContainer.getTabsIcon().performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TabsActivity.class.getName(), started.intent.getComponent().getClassName());
        // Pins the request code home uses when it starts the tabs screen.
        assertEquals(222, started.requestCode);
        // Built from the recorded intent so the tabs screen gets whatever extras home put in it.
        // It is kept in the field so leaveTheApp destroys it.
        tabs = Robolectric.buildActivity(TabsActivity.class, started.intent).setup();
        idle();
        return tabs;
    }

    /** Opens the tabs screen's menu and taps the item of the given type. */
    void tabsMenu(app.ui.adapter.ActionMenuAdapter.MenuItemType type) throws InterruptedException {
        // Taps the toolbar menu item of the tabs screen, which opens the popup the fragment keeps
        // in popupMenu.
        shadowOf(tabs.get()).clickMenuItem(R.id.toolbar_menu);
        idle();
        // Takes the first fragment the tabs screen's fragment manager holds as the tabs fragment.
        app.settings.TabsFragment fragment = (app.settings.TabsFragment) tabs.get().getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) fragment.popupMenu.popup.getContentView().findViewById(R.id.submenu_list);
        // Unlike menu, this goes on after a match and clicks every item with the type. With no
        // match nothing is clicked and the call returns normally.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LabeledItem<?>) list.getAdapter().getItem(i)).value == type) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
    }

    /** The tabs screen's result goes back to the home screen as the host hands it. */
    void returnFrom(ActivityController<TabsActivity> tabs) throws InterruptedException {
        // Robolectric does not pass a finished activity's result back by itself, so the code and
        // intent the tabs screen set are read from its shadow.
        ShadowActivity shadow = shadowOf(tabs.get());
        // receiveResult looks up the earlier request by this intent, which names only the
        // TabsActivity component, and delivers the result to home's onActivityResult.
        shadowOf(home).receiveResult(new Intent(home, TabsActivity.class), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** The row of the tabs screen that shows the tab with this URL. */
    static RecyclerView.ViewHolder row(ActivityController<TabsActivity> tabs, String url) {
        RecyclerView list = tabs.get().findViewById(R.id.base_recycler_list);
        // Measuring and laying out at 720 by 1280 makes the RecyclerView bind its rows; without
        // that, findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        app.ui.adapter.TabListAdapter adapter = (app.ui.adapter.TabListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (url.equals(adapter.items.get(i).url)) {
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("no row for " + url);
    }

    /** The page loads as a renderer reports it: started, progress, finished. */
    static void load(CustomWebView view, String url) throws InterruptedException {
        // The pushed history entry is what makes getUrl and canGoBack report this page in the
        // later asserts.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        // Only when the view's shadow is the app's ShadowRenderer is its progress field set too,
        // matching the 100 passed to onProgressChanged below.
        if (org.robolectric.shadow.api.Shadow.extract(view) instanceof ShadowRenderer) {
            ((ShadowRenderer) org.robolectric.shadow.api.Shadow.extract(view)).progress = 100;
        }
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle();
    }

    @Test
    public void typedAddressLoadsInANewTabAndIsRecordedInHistory() throws Exception {
        controller = StartApp.launch("");
        home = (HomeActivity) controller.get();
        open(home, "example.com/page");
        CustomWebView tab = home.tabManager.currentWebView;
        assertEquals("http://example.com/page", tab.getUrl());
        assertTrue(tab.isShown());
        assertFalse(home.homePageWebView.isShown());
        load(tab, "http://example.com/page");
        // The query runs after the load callbacks and idle. toBlocking().first() waits for the
        // first list it emits, whose first row carries the full URL.
        assertEquals("http://example.com/page",
                home.bookmarkManager.eventSource.getHistoryByUrl("example.com", 6).toBlocking().first().get(0).getUrl());
    }

    @Test
    public void closingATabOnTheTabsScreenCanBeUndone() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        // NEW_TAB brings up the home page, and the address typed next becomes the second tab.
        menu(home, MenuAdapter.MenuItemType.NEW_TAB);
        open(home, "two.example");

        tabsScreen();
        // Tapping the close button on the first tab's row removes the tab from home's tab manager
        // at once, while the tabs screen is still open.
        row(tabs, "https://one.example/").itemView.findViewById(R.id.list_item_close_button).performClick();
        idle();
        assertEquals(1, home.tabManager.getAllTabs().size());
        // The undo button is the Material snackbar's action view, found by the library's id.
        View undo = tabs.get().findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        idle();
        assertEquals(2, home.tabManager.getAllTabs().size());

        row(tabs, "http://two.example").itemView.findViewById(R.id.list_item_close_button).performClick();
        idle();
        // Back finishes the tabs screen; returnFrom then hands home whatever result that screen
        // set.
        tabs.get().onBackPressed();
        returnFrom(tabs);
        assertEquals(1, home.tabManager.getAllTabs().size());
        assertEquals("https://one.example/", home.tabManager.currentWebView.getUrl());
        // After closing the second tab, the count shows the one tab left.
        assertEquals("1", home.addressBarContainer.getTabsCountBtn().getText().toString());
    }

    @Test
    public void tabStateSavedOnPauseIsReadBackWhenTheScreenStartsAgain() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        CustomWebView tab = home.tabManager.currentWebView;
        load(tab, "https://one.example/");
        open(home, "https://one.example/next");
        load(tab, "https://one.example/next");
        // The tab's data id is kept to check that the restored view belongs to the same stored
        // tab.
        long id = tab.getTabDataItemId();

        // With "Start with the last opened tab" on, the user leaves; the system closes the screen
        // (its tab views go) and the user comes back.
        App.instance.getSharedPreferences("browser_preferences", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean(home.getString(iron.web.jalepano.browser.R.string.key_open_last_tab), true).commit();
        // Destroying the controller drops its tab views, so the next launch must build new ones
        // from the saved state.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An empty launch, so the tab comes from the saved state and not from an intent URL.
        controller = StartApp.launch("");
        home = (HomeActivity) controller.get();
        CustomWebView restored = home.tabManager.currentWebView;
        assertNotNull(restored);
        // A different view object with the same data id shows the tab was rebuilt from storage,
        // not kept alive.
        assertTrue(restored != tab);
        assertEquals(id, restored.getTabDataItemId());
        // The page history saved with the tab is back.
        assertEquals("https://one.example/next", restored.getUrl());
        assertTrue(restored.canGoBack());
        assertEquals("https://one.example/next", home.addressBarContainer.getAddressSearchView().getText().toString());
    }

    /** The process ends and the app starts again (App.onCreate: the last session is read, a new one loads). */
    public static void restartTheApp() throws InterruptedException {
        // onCreate runs again on the same application object, as a new process start would at the
        // app level.
        App.instance.onCreate();
        app.browser.handlers.TabSessionManager manager = (app.browser.handlers.TabSessionManager) App.instance.sessionManager;
        // Waits up to 500 rounds of 20 ms, about 10 seconds, until the session load is null or
        // unsubscribed, running the looper each round. Running out of rounds does not fail the
        // test.
        for (int i = 0; i < 500 && manager.loadSubscription != null && !manager.loadSubscription.isUnsubscribed(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void tabsOfTheLastSessionAreOfferedAtTheNextStartAndRestored() throws Exception {
        startWithTheLastSessionSaved();
        // After the restart, the home screen's snackbar offers the last session, and its action
        // text is the restore string.
        android.widget.TextView restore = home.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(home.getString(R.string.restore), restore.getText().toString());
        restore.performClick();
        idle();
        // One tab comes back: the one the first launch opened.
        assertEquals(1, home.tabManager.getAllTabs().size());
        assertEquals("https://one.example/", home.tabManager.currentWebView.getUrl());
        // The restored tabs are shown on the tabs screen.
        assertEquals(TabsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsScreenListsTabsByCreationOrMostRecentUseFirst() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        menu(home, MenuAdapter.MenuItemType.NEW_TAB);
        open(home, "two.example");
        menu(home, MenuAdapter.MenuItemType.NEW_TAB);
        open(home, "three.example");
        // The user opens the first tab's address from the history screen: the tab is used again.
        menu(home, MenuAdapter.MenuItemType.HISTORY);
        // The history screen was started for a result. This hands back the result it would return:
        // the address to open, under the extra new_tab_from_history.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("new_tab_from_history", "https://one.example/"));
        idle();
        // The tab that already showed this address becomes current again.
        assertEquals("https://one.example/", home.tabManager.currentWebView.getUrl());

        tabsScreen();
        app.settings.TabsFragment fragment = (app.settings.TabsFragment) tabs.get().getSupportFragmentManager().getFragments().get(0);
        // The default order is creation order: one, two, three.
        assertEquals("https://one.example/ http://two.example http://three.example", urls(fragment.tabsAdapter.items));
        // With key_tabs_order on, sortTabs puts the most recently used tab first. One was used
        // last, through history, then three, then two.
        home.preferences.putBoolean(home.getString(R.string.key_tabs_order), true);
        assertEquals("https://one.example/ http://three.example http://two.example", urls(fragment.sortTabs(fragment.tabsAdapter.items)));
    }

    /**
     * Joins the URLs with single spaces and no leading space; an empty list gives an empty string.
     */
    static String urls(java.util.List<com.web.browser.ui.models.TabDataItem> tabs) {
        StringBuilder sb = new StringBuilder();
        for (com.web.browser.ui.models.TabDataItem tab : tabs) {
            sb.append(sb.length() > 0 ? " " : "").append(tab.url);
        }
        return sb.toString();
    }

    @Test
    public void closeAllTabsAfterConfirmationLeavesTheHomePage() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        tabsScreen();
        tabsMenu(app.ui.adapter.ActionMenuAdapter.MenuItemType.CLOSE_ALL);
        // Close all asks first, and the dialog's positive button confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirmPositiveButton).performClick();
        idle();
        assertTrue(tabs.get().isFinishing());
        returnFrom(tabs);
        assertEquals(0, home.tabManager.getAllTabs().size());
        assertTrue(home.homePageWebView.isShown());
        // With no tabs, the count button shows an empty text, not 0.
        assertEquals("", home.addressBarContainer.getTabsCountBtn().getText().toString());
    }

    @Test
    public void exitAndCloseTabOfferedBeforeAllTabsWereClosedStillLeaves() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        // Sets the exit confirmation to the variant with an option, so Back shows a snackbar whose
        // action exits.
        home.preferences.putString(home.getString(R.string.key_confirm_exit_dialog), home.getString(R.string.confirm_dialog_with_option_value));
        home.onBackPressed();
        idle();
        // While the snackbar offers to exit, the user closes every tab on the tabs screen.
        tabsScreen();
        tabsMenu(app.ui.adapter.ActionMenuAdapter.MenuItemType.CLOSE_ALL);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirmPositiveButton).performClick();
        idle();
        returnFrom(tabs);
        // The snackbar is still on screen after every tab was closed and the tabs screen returned.
        android.widget.Button exit = home.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(home.getString(R.string.exit_and_close_tab), exit.getText().toString());
        exit.performClick();
        // The exit action shows up as the task being moved to back.
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void backForwardAndReloadFromTheMainMenuAndTheBar() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        CustomWebView tab = home.tabManager.currentWebView;
        load(tab, "https://one.example/");
        open(home, "https://one.example/next");
        load(tab, "https://one.example/next");
        open(home, "https://one.example/last");
        load(tab, "https://one.example/last");
        // All three addresses loaded in the one tab, so its history holds three entries.
        assertEquals(1, home.tabManager.getAllTabs().size());
        assertTrue(tab.canGoBack());

        // System Back goes back in the tab's history.
        home.onBackPressed();
        // The shadow counts goBack calls: one Back press gives 1.
        assertEquals(1, shadowOf(tab).getGoBackInvocations());
        // The main menu's navigation row: back, then reload.
        home.addressBarContainer.getMenuBtn().performClick();
        idle();
        ListView list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        // Row 0 of the main menu is the navigation row. getView builds it fresh, and its buttons
        // are clicked directly.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.menu_item_navigation_back).performClick();
        // History is one, next, last. Two steps back reach one, so the single forward below brings
        // back next.
        assertEquals(2, shadowOf(tab).getGoBackInvocations());
        // Its forward button brings the page back.
        home.addressBarContainer.getMenuBtn().performClick();
        idle();
        list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.menu_item_navigation_forward).performClick();
        idle();
        assertEquals(1, shadowOf(tab).getGoForwardInvocations());
        assertEquals("https://one.example/next", tab.getUrl());
        home.addressBarContainer.getMenuBtn().performClick();
        idle();
        list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.menu_item_navigation_refresh).performClick();
        assertEquals(1, shadowOf(tab).getReloadInvocations());
        // The bar's button stops a page that the renderer has not reported fully loaded.
        home.addressBarContainer.getLoadStateButton().performClick();
        // The load state button is pressed after the reload above, and the tab marks its loading
        // as aborted.
        assertTrue(tab.isLoadingAborted);
    }

    @Test
    public void newTabFromTheMainMenuOpensTheNextAddressBesideTheFirst() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        menu(home, MenuAdapter.MenuItemType.NEW_TAB);
        // Before any address is typed, the new tab is only the home page, with no current view.
        assertTrue(home.homePageWebView.isShown());
        assertNull(home.tabManager.currentWebView);
        open(home, "two.example");
        assertEquals(2, home.tabManager.getAllTabs().size());
        assertEquals("http://two.example", home.tabManager.currentWebView.getUrl());
        assertEquals("2", home.addressBarContainer.getTabsCountBtn().getText().toString());
    }

    @Test
    public void tabsScreenSwitchesToTheTappedTab() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        menu(home, MenuAdapter.MenuItemType.NEW_TAB);
        open(home, "two.example");

        // This local holds the same controller that tabsScreen stores in the field, so leaveTheApp
        // still destroys it.
        ActivityController<TabsActivity> tabs = tabsScreen();
        RecyclerView.ViewHolder first = row(tabs, "https://one.example/");
        // Tapping a row finishes the tabs screen; its result picks the tab home switches to.
        first.itemView.performClick();
        idle();
        assertTrue(tabs.get().isFinishing());
        returnFrom(tabs);
        assertEquals("https://one.example/", home.tabManager.currentWebView.getUrl());
        assertEquals("https://one.example/", home.addressBarContainer.getAddressSearchView().getText().toString());
    }

    @Test
    public void tabsScreenPlusFloatingButtonAndMenuEachStartANewTab() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        // Round i opens next[i] and ends with i + 2 tabs, the launch tab plus one per round: 2,
        // then 3, then 4.
        String[] next = {"two.example", "three.example", "four.example"};
        for (int i = 0; i < next.length; i++) {
            tabsScreen();
            if (i == 0) {
                // The toolbar's +.
                tabs.get().findViewById(R.id.toolbar_new_tab).performClick();
            } else if (i == 1) {
                tabs.get().findViewById(R.id.tabs_add_new_tab_btn).performClick();
            } else {
                tabsMenu(app.ui.adapter.ActionMenuAdapter.MenuItemType.NEW_TAB);
            }
            idle();
            assertTrue(tabs.get().isFinishing());
            returnFrom(tabs);
            // Destroyed and cleared here so the next round's tabsScreen replaces it and
            // leaveTheApp does not destroy it twice.
            tabs.pause().stop().destroy();
            tabs = null;
            // The home page waits for the new tab's address, which opens beside the tabs kept.
            assertNull(home.tabManager.currentWebView);
            assertTrue(home.homePageWebView.isShown());
            open(home, next[i]);
            assertEquals(i + 2, home.tabManager.getAllTabs().size());
            assertEquals("http://" + next[i], home.tabManager.currentWebView.getUrl());
        }
    }

    /** The tabs of the last session, kept only until the app closed, at the app's next start. */
    void startWithTheLastSessionSaved() throws Exception {
        controller = StartApp.launch("https://one.example/");
        home = (HomeActivity) controller.get();
        // The user keeps tabs open only until the app is closed.
        home.preferences.putString(home.getString(R.string.key_session_lifetime),
                home.getString(R.string.session_lifetime_until_application_dies_value));
        // With this lifetime, the tab is not reopened at the next start (0 tabs below) and is
        // offered as a session to restore.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // restartTheApp reads the last session before the home screen launches again.
        restartTheApp();
        controller = StartApp.launch("");
        home = (HomeActivity) controller.get();
        // The three tests that call this all start from a home screen with no tabs and a saved
        // session.
        assertEquals(0, home.tabManager.getAllTabs().size());
    }

    @Test
    public void restoreSessionFromTheMainMenuAddsTheLastSessionsTabs() throws Exception {
        startWithTheLastSessionSaved();
        // Restoring adds the last session's tab at once and shows a toast that counts the restored
        // tabs.
        menu(home, MenuAdapter.MenuItemType.RESTORE_PREVIEW_SESSION);
        assertEquals("https://one.example/", urls(home.tabManager.getAllTabs()));
        assertEquals("1", home.addressBarContainer.getTabsCountBtn().getText().toString());
        assertEquals("1 tab restored", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Restored once: the main menu no longer offers it.
        assertFalse(App.instance.sessionManager.hasSavedSession());
    }

    @Test
    public void restoreSessionFromTheTabsMenuListsTheLastSessionsTabs() throws Exception {
        startWithTheLastSessionSaved();
        tabsScreen();
        // From the tabs screen, the restored tab is added to home's tab manager and listed as a
        // row there.
        tabsMenu(app.ui.adapter.ActionMenuAdapter.MenuItemType.RESTORE_PREVIEW_SESSION);
        assertEquals("https://one.example/", urls(home.tabManager.getAllTabs()));
        assertTrue(row(tabs, "https://one.example/").itemView.isShown());
        tabs.get().onBackPressed();
        returnFrom(tabs);
        assertEquals("1", home.addressBarContainer.getTabsCountBtn().getText().toString());
    }
}
