/*
 * Drives the settings screen as a user would and checks each setting where the app applies it: the
 * open tab's WebView, cookies, night mode, exit and Back behaviour, external apps, and what the
 * next start shows. Static helpers launch the app, open screens, tap menu items and pick list
 * values; every screen they open goes into the shared opened list, which leaveTheApp closes after
 * each test and which ClearPrivateDataTest relies on too. idle() is the common wait between user
 * steps, so main-looper work and short background work can finish.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.res.Configuration;
import android.widget.Button;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.model.LabeledItem;
import app.ui.adapter.MenuAdapter;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.SettingsActivity;
import com.web.browser.ui.activity.TabsActivity;

import iron.web.jalepano.browser.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen opened from the menus, each setting applied where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Every screen a test opened; the user leaves them all, so the next start is a fresh one (StartTest). */
    static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @org.junit.After
    public void leaveTheApp() {
        // Runs pending main-thread work first, so screens still opening settle before they are
        // closed.
        ShadowLooper.idleMainLooper();
        // Newest first, so a screen closes before the one that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = opened.get(i);
            closePrompts(controller.get());
            // A screen that a night-mode change recreated may already be destroyed, and is not
            // taken through destroy a second time.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Emptied so the next test starts with no screens.
        opened.clear();
        // One second of looper time lets destroy callbacks and delayed posts run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The process ends with the test: a screen that a night-mode change recreated may leave the
        // process lifecycle started, and the next start begins it anew.
        androidx.lifecycle.LifecycleOwner process = androidx.lifecycle.ProcessLifecycleOwner.get();
        // Only a process lifecycle left at STARTED or above needs resetting.
        if (process.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            ((androidx.lifecycle.LifecycleRegistry) process.getLifecycle()).setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
            // The owner's counters and sent flags go back to the state of no started or resumed
            // activity, so the next start raises ON_START again.
            org.robolectric.util.ReflectionHelpers.setField(process, "mStartedCounter", 0);
            org.robolectric.util.ReflectionHelpers.setField(process, "mResumedCounter", 0);
            org.robolectric.util.ReflectionHelpers.setField(process, "mPauseSent", true);
            org.robolectric.util.ReflectionHelpers.setField(process, "mStopSent", true);
        }
    }

    /**
     * The user closes the prompts a screen shows (startup dialogs): BaseActivity.onDestroy fails
     * while it dismisses two or more of them (it removes from the map it iterates).
     */
    static void closePrompts(Activity activity) {
        if (activity instanceof app.ui.activity.BaseActivity && ((app.ui.activity.BaseActivity) activity).openDialogs != null) {
            // A copy of the values is iterated, since each dismiss removes its entry from
            // openDialogs.
            for (android.app.Dialog dialog : new java.util.ArrayList<>(((app.ui.activity.BaseActivity) activity).openDialogs.values())) {
                dialog.dismiss();
            }
            // Lets the dismiss callbacks run.
            ShadowLooper.idleMainLooper();
        }
    }

    static HomeActivity launch(String url) throws Exception {
        // Each start is a new process: no broadcast manager bound to an earlier start's App.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        ActivityController<? extends Activity> controller = StartApp.launch(url);
        // Registered so that leaveTheApp closes it.
        opened.add(controller);
        return (HomeActivity) controller.get();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws InterruptedException {
        // setup() takes the screen through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller;
    }

    static void idle() throws InterruptedException {
        // Five rounds, each running main-looper tasks due within 300 ms and then sleeping 20 ms of
        // real time so background threads can post their results; about 1.5 s of looper time in
        // all.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Taps the main menu button, then the menu item of the given type. */
    static void tapMainMenu(HomeActivity home, MenuAdapter.MenuItemType type) throws InterruptedException {
        // The popup opens through the main looper, so idle runs before its list is read.
        home.addressBarContainer.getMenuBtn().performClick();
        idle();
        ListView list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are matched by the type held in LabeledItem.value, not by position, so the
            // menu's order does not matter.
            if (((LabeledItem<?>) adapter.getItem(i)).value == type) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // The menu has no item of that type.
        throw new AssertionError("no menu item " + type);
    }

    /** Opens the settings screen through the main menu; returns its controller. */
    static ActivityController<SettingsActivity> openSettings(HomeActivity home) throws InterruptedException {
        tapMainMenu(home, MenuAdapter.MenuItemType.SETTINGS);
        // Settings are started for a result, so the intent comes from the for-result record.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code the home screen starts settings with.
        assertEquals(226, started.requestCode);
        return open(SettingsActivity.class, started.intent);
    }

    static SettingsFragment fragment(ActivityController<SettingsActivity> settings) {
        return (SettingsFragment) settings.get().fragment;
    }

    static SharedPreferences prefs() {
        // The file the settings screen writes to; tests read its raw keys here.
        return App.instance.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void mainMenuOpensSettingsWhoseSwitchesWriteTheKeysTheAppReads() throws Exception {
        HomeActivity home = launch("");
        ActivityController<SettingsActivity> settings = openSettings(home);
        SettingsFragment fragment = fragment(settings);
        assertTrue(fragment.getView().isShown());

        // Do-not-track off by default; the user switches it on: the tab's next request carries DNT.
        SwitchPreferenceCompat dnt = fragment.findPreference(home.getString(R.string.key_dnt));
        // Off as installed.
        assertFalse(dnt.isChecked());
        dnt.performClick();
        // Stored under the raw key "dnt".
        assertTrue(prefs().getBoolean("dnt", false));
        // The home screen's preferences see the same value.
        assertTrue(home.preferences.getBoolean(home.getString(R.string.key_dnt), false));
        leave(settings);
        // A new load through the address bar, which the tab sends after the setting changed.
        home.addressBarContainer.getAddressSearchView().setText("example.com");
        home.addressBarContainer.getGoBtn().performClick();
        idle();
        // The shadow keeps the extra headers of the tab's last load.
        assertEquals("1", shadowOf(home.tabManager.currentWebView).getLastAdditionalHttpHeaders().get("DNT"));
    }

    /** The user goes back from the settings screen to the page. */
    static void leave(ActivityController<SettingsActivity> settings) throws InterruptedException {
        // Back first, as the user presses it, then the remaining lifecycle steps.
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        // Removed so leaveTheApp does not close it again.
        opened.remove(settings);
        idle();
    }

    /** The user taps the list setting and picks the entry of the value in its dialog. */
    static void pick(SettingsFragment fragment, int key, String value) throws InterruptedException {
        ListPreference pref = fragment.findPreference(fragment.getString(key));
        pref.performClick();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be AppCompat's AlertDialog or the framework's; both give the list.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        // -1 if the value is not among the entries, which makes getView below fail.
        int index = pref.findIndexOfValue(value);
        // The position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    @Test
    public void tabsMenuOpensSettings() throws Exception {
        HomeActivity home = launch("https://example.com/");
        home.addressBarContainer.getTabsIcon().performClick();
        idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TabsActivity.class.getName(), intent.getComponent().getClassName());
        TabsActivity tabs = open(TabsActivity.class, intent).get();
        // The toolbar's menu item opens the popup.
        shadowOf(tabs).clickMenuItem(R.id.toolbar_menu);
        idle();
        TabsFragment fragment = (TabsFragment) tabs.fragment;
        ListView list = fragment.popupMenu.popup.getContentView().findViewById(R.id.submenu_list);
        ListAdapter adapter = list.getAdapter();
        // Stays -1 when no Settings item exists, so the click below fails.
        int settingsItem = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((LabeledItem<?>) adapter.getItem(i)).value == app.ui.adapter.ActionMenuAdapter.MenuItemType.SETTINGS) settingsItem = i;
        }
        list.performItemClick(adapter.getView(settingsItem, null, list), settingsItem, settingsItem);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // A request started from a fragment carries extra bits above the low 16; masking leaves
        // the code, 226.
        assertEquals(226, started.requestCode & 0xffff);
        SettingsActivity settings = open(SettingsActivity.class, started.intent).get();
        assertTrue(settings.fragment.getView().isShown());
    }

    @Test
    public void languageChangeAsksThenRestartsTheAppInTheNewLanguage() throws Exception {
        HomeActivity home = launch("");
        SettingsFragment fragment = fragment(openSettings(home));
        ListPreference language = fragment.findPreference(home.getString(R.string.key_language));
        // English as installed.
        assertEquals("en", language.getValue());

        // Cancel keeps the language.
        pick(fragment, R.string.key_language, "de");
        // The choice raises a confirm dialog before anything changes.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.complete_lang_change), ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel stored nothing new.
        assertEquals("en", prefs().getString("language", null));

        // Restart: the choice is stored, the home screen is scheduled and the process ends.
        pick(fragment, R.string.key_language, "de");
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Kept to be put back afterwards.
        SecurityManager before = System.getSecurityManager();
        // Stays -1 unless exit is attempted, so 0 below proves System.exit(0) ran.
        final int[] exitStatus = {-1};
        // checkPermission allows everything else; checkExit records the status and throws, so
        // System.exit cannot end the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { exitStatus[0] = status; throw new SecurityException("exit"); }
        });
        try {
            // The SecurityException from exit leaves the click as a RuntimeException and is caught
            // below.
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException expected) {
        } finally {
            // Restored in finally, whatever the click throws.
            System.setSecurityManager(before);
        }
        assertEquals(0, exitStatus[0]);
        assertEquals("de", prefs().getString("language", null));
        // The restart is an alarm whose PendingIntent holds the intent for the home screen.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) fragment.getActivity().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void themeChoiceSwitchesNightModeNowAndAtTheNextStart() throws Exception {
        HomeActivity home = launch("");
        SettingsFragment fragment = fragment(openSettings(home));
        ListPreference theme = fragment.findPreference(home.getString(R.string.key_dark_mode_theme));
        // Android 10+ can follow the system: three choices.
        assertEquals(3, theme.getEntryValues().length);
        // Follows the system before any choice.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // The theme change recreates the screens, the home screen too.
        closePrompts(home);

        pick(fragment, R.string.key_dark_mode_theme, "on");
        // Night mode switches at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("on", prefs().getString("dark_mode_theme", null));
        // The summary names the chosen entry.
        assertEquals(home.getString(R.string.dark_on), theme.getSummary().toString());

        // The next start reads the stored choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // A new App attached to the context reads the stored choice, as the next process start
        // would.
        new App().attachBaseContext(home.getApplication());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        pick(fragment(openSettings(home)), R.string.key_dark_mode_theme, "off");
        // "off" maps to MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static, so it is put back before later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void generalSettingsApplyToTheScreens() throws Exception {
        HomeActivity home = launch("");
        SettingsFragment fragment = fragment(openSettings(home));
        // Landscape off: every screen is held in portrait from its next resume.
        fragment.<SwitchPreferenceCompat>findPreference(home.getString(R.string.key_allow_landscape_orientation)).performClick();
        // No exit dialog: Exit in the main menu closes the app at once.
        fragment.<SwitchPreferenceCompat>findPreference(home.getString(R.string.key_exit_dialog)).performClick();
        // Back behaviour "do nothing": Back sends the app to the background without the hint.
        pick(fragment, R.string.key_confirm_exit_dialog, home.getString(R.string.exit_do_nothing_value));
        // opened.get(0) is the home screen from launch; pause and resume apply the orientation at
        // resume.
        opened.get(0).pause().resume();
        idle();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());

        home.onBackPressed();
        idle();
        assertFalse(home.isFinishing());
        // Back moved the task to the background instead of finishing the screen.
        assertTrue(shadowOf(home).isTaskMovedToBack());

        tapMainMenu(home, MenuAdapter.MenuItemType.EXIT);
        // With the exit dialog off, Exit finishes the screen at once.
        assertTrue(home.isFinishing());
    }

    @Test
    public void textSizeIsAppliedToTheOpenTab() throws Exception {
        HomeActivity home = launch("https://example.com/");
        SettingsFragment fragment = fragment(openSettings(home));
        pick(fragment, R.string.key_default_font_size, "130");
        // 130 % of the 16 px default.
        assertEquals(20, home.tabManager.currentWebView.getSettings().getDefaultFontSize());
        assertEquals("130", prefs().getString("default_font_size", null));
        // The summary names the chosen size.
        assertTrue(fragment.findPreference(home.getString(R.string.key_default_font_size)).getSummary().toString().contains("130"));
    }

    @Test
    public void privacySettingsApplyToCookiesAndOpenTheClearDataScreen() throws Exception {
        HomeActivity home = launch("https://example.com/");
        ActivityController<SettingsActivity> settings = openSettings(home);
        SettingsFragment fragment = fragment(settings);
        // Robolectric's cookie manager drops the third-party choice; this one keeps what each tab is handed.
        java.util.Map<android.webkit.WebView, Boolean> thirdParty = new java.util.HashMap<>();
        // Replaces the static manager that ShadowCookieManager hands out, so
        // CookieManager.getInstance returns this recording subclass.
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.shadows.ShadowCookieManager.class, "cookieManager",
                new android.webkit.RoboCookieManager() {
                    @Override
                    public void setAcceptThirdPartyCookies(android.webkit.WebView view, boolean accept) {
                        thirdParty.put(view, accept);
                    }
                });
        // Taken after the swap, so it is the recording manager.
        android.webkit.CookieManager cookies = android.webkit.CookieManager.getInstance();
        fragment.<SwitchPreferenceCompat>findPreference(home.getString(R.string.key_cookies)).performClick();
        // Cookies switched off.
        assertFalse(cookies.acceptCookie());
        fragment.<SwitchPreferenceCompat>findPreference(home.getString(R.string.key_allow_third_party_cookies)).performClick();
        idle();
        // The open tab was handed false.
        assertEquals(Boolean.FALSE, thirdParty.get(home.tabManager.currentWebView));

        // At the next start of the home screen the stored choice holds again.
        cookies.setAcceptCookie(true);
        // recreate returns a new controller; it takes the home screen's slot so leaveTheApp closes
        // the live screen.
        opened.set(0, opened.get(0).recreate());
        idle();
        // The stored choice was applied again at the new start.
        assertFalse(cookies.acceptCookie());

        // The clear-browsing-data entry starts the clear screen from the settings screen.
        fragment.findPreference(home.getString(R.string.key_clear_browsing_data)).performClick();
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(com.web.browser.ui.activity.ClearPrivateDataActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        HomeActivity home = launch("");
        SettingsFragment fragment = fragment(openSettings(home));
        fragment.findPreference(home.getString(R.string.key_about)).performClick();
        idle();
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The message is "Version " followed by the app's version name.
        assertEquals("Version 4.4.0", ((android.widget.TextView) about.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void externalAppPolicyBlocksOrOpensTheApp() throws Exception {
        HomeActivity home = launch("https://example.com/");
        // An app on the device handles the page's link scheme "demoapp:".
        android.content.ComponentName app = new android.content.ComponentName("com.example.demo", "com.example.demo.Main");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(home.getPackageManager());
        // The package manager learns the app; the filter below takes VIEW with the DEFAULT and
        // BROWSABLE categories and the demoapp scheme, which is what a browsable view intent for
        // such a link needs to resolve.
        pm.addActivityIfNotPresent(app);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("demoapp");
        pm.addIntentFilterForActivity(app, filter);

        ActivityController<SettingsActivity> settings = openSettings(home);
        // The negative value blocks external apps.
        pick(fragment(settings), R.string.key_allow_opening_external_apps, home.getString(R.string.allow_opening_external_apps_negative_value));
        // Closed directly, with no Back press, and removed from the list so teardown skips it.
        settings.pause().stop().destroy();
        opened.remove(settings);
        idle();

        android.webkit.WebView tab = home.tabManager.currentWebView;
        // true: the tab does not load the link itself.
        assertTrue(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, link("demoapp://open")));
        idle();
        assertEquals(home.getString(R.string.attempt_to_open_external_app_was_blocked), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        settings = openSettings(home);
        pick(fragment(settings), R.string.key_allow_opening_external_apps, home.getString(R.string.allow_opening_external_apps_positive_value));
        // With the message on, the user is told which app opened.
        fragment(settings).<SwitchPreferenceCompat>findPreference(home.getString(R.string.key_show_message_on_external_app)).performClick();
        settings.pause().stop().destroy();
        opened.remove(settings);
        idle();
        // Earlier recorded starts are dropped, so the next one read is the link's.
        shadowOf(home.getApplication()).clearNextStartedActivities();
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, link("demoapp://open"));
        idle();
        Intent started = shadowOf(home.getApplication()).getNextStartedActivity();
        // The started intent carries the link as its data.
        assertEquals("demoapp://open", started.getDataString());
        // The toast is the message, a line break, then the URL.
        assertEquals(home.getString(R.string.opened_external_app_for_url) + "\ndemoapp://open", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionLifetimeUntilTheAppIsClosedStartsTheNextSessionWithoutTheTabs() throws Exception {
        // As installed (one day) the tabs of a session closed a moment ago come back at the next start.
        HomeActivity home = launch("https://example.com/");
        pick(fragment(openSettings(home)), R.string.key_session_lifetime, home.getString(R.string.session_lifetime_until_application_dies_value));
        // Closes every screen and resets the process lifecycle before the restart.
        leaveTheApp();
        com.web.browser.TabsTest.restartTheApp();
        home = launch("");
        // No tab comes back.
        assertEquals(0, home.tabManager.getAllTabs().size());
    }

    @Test
    public void fullScreenOffKeepsTheAddressBarWhileThePageScrolls() throws Exception {
        HomeActivity home = launch("https://example.com/");
        ActivityController<SettingsActivity> settings = openSettings(home);
        // Full screen is switched off.
        fragment(settings).<SwitchPreferenceCompat>findPreference(home.getString(R.string.key_full_screen)).performClick();
        leave(settings);
        app.ui.tabs.AddressBarScrollTest.drag(home.tabManager.currentWebView, 700, 400, true);
        // The bar keeps a top margin of 0 after the page scrolled.
        assertEquals(0, ((android.widget.LinearLayout.LayoutParams) home.addressBarContainer.getLayoutParams()).topMargin);
    }

    @Test
    public void cacheSettingMakesTheOpenTabLoadFromTheCache() throws Exception {
        HomeActivity home = launch("https://example.com/");
        android.webkit.WebSettings page = home.tabManager.currentWebView.getSettings();
        // The default mode before the change.
        assertEquals(android.webkit.WebSettings.LOAD_DEFAULT, page.getCacheMode());
        fragment(openSettings(home)).<SwitchPreferenceCompat>findPreference(home.getString(R.string.key_reload_from_cache)).performClick();
        idle();
        // The same WebSettings object changed, so the setting reached the open tab without a
        // reload.
        assertEquals(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK, page.getCacheMode());
    }

    @Test
    public void largeFontSizeIsTheZoomOfAPageInLargeFontMode() throws Exception {
        HomeActivity home = launch("https://example.com/");
        tapMainMenu(home, MenuAdapter.MenuItemType.LARGE_FONT_SIZE);
        android.webkit.WebSettings page = home.tabManager.currentWebView.getSettings();
        // The menu item turns large font mode on, with a zoom of 150.
        assertEquals(150, page.getTextZoom());
        SettingsFragment fragment = fragment(openSettings(home));
        pick(fragment, R.string.key_large_font_size, "200");
        // The new size applies at once to the tab in large font mode.
        assertEquals(200, page.getTextZoom());
        assertEquals(home.getString(R.string.size_percent_when_active) + " 200%",
                fragment.findPreference(home.getString(R.string.key_large_font_size)).getSummary().toString());
    }

    /** The request of a link the user taps in the page. */
    static android.webkit.WebResourceRequest link(String url) {
        // A request as from a tapped link: main frame, user gesture, no redirect, GET and no
        // headers.
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    @Test
    public void openLastTabSettingChoosesWhatTheNextStartShows() throws Exception {
        HomeActivity home = launch("https://example.com/");
        // Closes all screens, so the next launch is a new start.
        leaveTheApp();
        // Off (as installed): the next start shows the home page, the tab stays in the tabs count.
        home = launch("");
        // No tab is shown; the home page is.
        assertNull(home.tabManager.currentWebView);
        assertTrue(home.homePageWebView.isShown());
        fragment(openSettings(home)).<SwitchPreferenceCompat>findPreference(home.getString(R.string.key_open_last_tab)).performClick();
        leaveTheApp();
        // On: the next start opens the last tab.
        home = launch("");
        // With the switch on, the last tab's page opens.
        assertEquals("https://example.com/", home.tabManager.currentWebView.getUrl());
    }

    /** The tabs screen as the tabs icon opens it: the URLs in the order it lists them. */
    static java.util.List<String> tabsScreen(HomeActivity home) throws InterruptedException {
        home.addressBarContainer.getTabsIcon().performClick();
        idle();
        // Each call opens a new tabs screen, which goes into opened.
        TabsActivity tabs = open(TabsActivity.class, shadowOf(home).getNextStartedActivity()).get();
        java.util.List<String> urls = new java.util.ArrayList<>();
        for (com.web.browser.ui.models.TabDataItem tab : ((TabsFragment) tabs.fragment).tabsAdapter.items) {
            // URLs in the adapter's order.
            urls.add(tab.urlState.url);
        }
        return urls;
    }

    @Test
    public void tabsOrderSettingSortsTheTabsScreen() throws Exception {
        HomeActivity home = launch("https://example.com/");
        // Another app opens a second link later: a second, newer tab.
        opened.get(0).newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://other.org/")).addCategory(Intent.CATEGORY_BROWSABLE));
        idle();
        assertEquals(2, home.tabManager.getAllTabs().size());
        // As installed: oldest first.
        assertEquals(java.util.Arrays.asList("https://example.com/", "https://other.org/"), tabsScreen(home));
        // Switches the tabs order setting on.
        fragment(openSettings(home)).<SwitchPreferenceCompat>findPreference(home.getString(R.string.key_tabs_order)).performClick();
        // On: the most recently used first.
        assertEquals(java.util.Arrays.asList("https://other.org/", "https://example.com/"), tabsScreen(home));
    }
}
