/*
 * Puts another browser on the device and drives every way of asking to become the default browser:
 * the automatic SetDefaultBrowserDialog, the tabs screen's menu, the main menu and the settings
 * entry. It then follows the user out to the system chooser or the default-apps screen and back.
 * comeBack simulates the leave and return. The prefs key key_waiting_for_default_browser_protocol
 * is 0 while a check is pending and -1 once the check on return has run. Counters in prefs and the
 * config's defBrwDlgLoopCount decide whether a "user" reminder dialog comes back. The tests also
 * follow how ResetDefaultAppActivity is switched on and off, and the event posted once the choice
 * is confirmed.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.browser.handlers.AppPrefs;
import app.di.AppComponentImpl;
import app.model.LabeledItem;
import app.settings.SettingsFragment;
import app.settings.TabsFragment;
import app.ui.adapter.MenuAdapter;
import app.ui.activity.BaseActivity;

import com.web.browser.App;
import com.web.browser.PostedEvents;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.ResetDefaultAppActivity;
import com.web.browser.ui.activity.SettingsActivity;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Make this the default browser: the dialog, the system chooser, the check on return. */
@RunWith(RobolectricTestRunner.class)
public class DefaultBrowserTest {

    /**
     * The package name the other browser is installed under, with its activity at OTHER + ".Main".
     */
    static final String OTHER = "org.other.browser";

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /** Another browser on the device that the system prefers for web links. */
    static void installOtherBrowser() {
        // Registers the other browser for both web schemes.
        StartApp.installApp(new ComponentName(OTHER, OTHER + ".Main"), 1, "http", "https");
    }

    static AppPrefs prefs() {
        return ((AppComponentImpl) App.instance.component).appPrefsProvider.get();
    }

    /** The user leaves for the system's chooser and comes back to the browser with its choice made. */
    private void comeBack(Intent delivered) {
        // Lets the click's posted work finish before the activity goes to the background.
        ShadowLooper.idleMainLooper();
        controller.pause().stop();
        // Advances the main looper by a second while the app is stopped, so delayed work posted on
        // leaving runs before the return.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A chooser that picked this browser hands it the link as a new intent; null means the
        // user chose nothing.
        if (delivered != null) controller.newIntent(delivered);
        // Restart and resume run the check on return that compares the choice with the pending
        // request.
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void autoDialogSendsTheUserToTheChooserAndChecksTheChoice() throws Exception {
        installOtherBrowser();
        // A total of ten pages makes the automatic dialog due at an empty start.
        prefs().putInt("key_total_pages_count", 10);
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();

        SetDefaultBrowserDialog dialog = (SetDefaultBrowserDialog) home.openDialogs.get(SetDefaultBrowserDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals("auto", dialog.source);
        // The automatic dialog counts itself under the auto counter at once.
        assertEquals(1, prefs().getInt("key_auto_count_default_brw_dialog", 0));
        dialog.findViewById(R.id.set_as_default_ok_btn).performClick();
        assertFalse(dialog.isShowing());

        // The chooser is started through the application context, so it is read from
        // App.instance's shadow and not the activity's.
        Intent chooser = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chooser.getAction());
        assertEquals("http://", chooser.getDataString());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // 0 marks the app as waiting for the web-link choice until it returns.
        assertEquals(0, prefs().getInt("key_waiting_for_default_browser_protocol", -1));

        // The user picks this browser, always: the system now gives it web links and hands it the link.
        StartApp.installApp(new ComponentName(home, HomeActivity.class), 2, "http", "https");
        comeBack(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
        assertEquals(-1, prefs().getInt("key_waiting_for_default_browser_protocol", 0));
        assertEquals(0, home.tabManager.getAllTabs().size());
        assertNull(home.openDialogs.get(SetDefaultBrowserDialog.class));
    }

    /** The activities the system has for a web link. */
    static List<String> webLinkTakers() {
        // Collects the activity class names, so a test can check whether a component is among
        // them.
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : App.instance.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE), 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    @Test
    public void anotherBrowsersChoiceIsResetSoTheChooserShows() throws Exception {
        installOtherBrowser();
        prefs().putInt("key_total_pages_count", 10);
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        PackageManager pm = home.getPackageManager();
        ComponentName reset = new ComponentName(home, ResetDefaultAppActivity.class);
        // At start the reset activity is in its manifest default state and is not offered for web
        // links.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(reset));
        assertFalse(webLinkTakers().contains(reset.getClassName()));

        home.openDialogs.get(SetDefaultBrowserDialog.class).findViewById(R.id.set_as_default_ok_btn).performClick();
        assertEquals("http://", shadowOf(App.instance).getNextStartedActivity().getDataString());
        // ResetDefaultAppActivity was switched on for the link (a new taker of web links makes the
        // system drop the other browser's choice) and is off again for the chooser's list.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(reset));
        assertFalse(webLinkTakers().contains(reset.getClassName()));
        // Enabling it by hand adds it to the takers, showing that the disabled state is what keeps
        // it out of the chooser's list.
        pm.setComponentEnabledSetting(reset, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        assertTrue(webLinkTakers().contains(reset.getClassName()));
    }

    @Test
    public void notDoneYetAsksAgainAsOftenAsTheConfigSays() throws Exception {
        installOtherBrowser();
        ((AppComponentImpl) App.instance.component).database.get().setRemoteConfigJson("{\"settings\":{\"defBrwDlgLoopCount\":1}}");
        prefs().putInt("key_total_pages_count", 10);
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        home.openDialogs.get(SetDefaultBrowserDialog.class).findViewById(R.id.set_as_default_ok_btn).performClick();

        // The user leaves the chooser without choosing this browser: it asks once more.
        comeBack(null);
        // Returning without choosing this browser shows the reminder with source "user" and counts
        // it under the user counter.
        SetDefaultBrowserDialog again = (SetDefaultBrowserDialog) home.openDialogs.get(SetDefaultBrowserDialog.class);
        assertTrue(again.isShowing());
        assertEquals("user", again.source);
        assertEquals(1, prefs().getInt("key_user_count_default_brw_dialog", 0));
        again.findViewById(R.id.set_as_default_cancel_btn).performClick();
        assertFalse(again.isShowing());

        // The single allowed reminder is used up, so a second return shows no dialog.
        comeBack(null);
        assertNull(home.openDialogs.get(SetDefaultBrowserDialog.class));
    }

    @Test
    public void tabsMenuAsksThroughTheScreensBroadcast() throws Exception {
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();
        installOtherBrowser();
        // The tabs icon only starts the tabs screen; the test builds that activity itself from the
        // started intent.
        home.addressBarContainer.getTabsIcon().performClick();
        Intent toTabs = shadowOf(home).getNextStartedActivity();
        ActivityController<? extends Activity> tabsScreen = Robolectric.buildActivity(Class.forName(toTabs.getComponent().getClassName()).asSubclass(Activity.class), toTabs).setup();
        BaseActivity tabs = (BaseActivity) tabsScreen.get();
        ShadowLooper.idleMainLooper();

        // The toolbar menu item opens the TabsFragment's popup menu.
        shadowOf(tabs).clickMenuItem(R.id.toolbar_menu);
        ShadowLooper.idleMainLooper();
        TabsFragment fragment = null;
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) tabs).getSupportFragmentManager().getFragments()) {
            if (f instanceof TabsFragment) fragment = (TabsFragment) f;
        }
        ListView list = fragment.popupMenu.popup.getContentView().findViewById(R.id.submenu_list);
        String title = tabs.getString(R.string.menu_set_as_default_browser);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((LabeledItem<?>) list.getAdapter().getItem(i)).label))) {
                // Clicks with a null view; the loop does not stop, so every item with that label
                // is clicked.
                list.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();

        // The dialog opens on the tabs screen, not on HomeActivity, with source "user".
        SetDefaultBrowserDialog dialog = (SetDefaultBrowserDialog) tabs.openDialogs.get(SetDefaultBrowserDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals("user", dialog.source);
        dialog.findViewById(R.id.set_as_default_ok_btn).performClick();
        assertEquals("http://", shadowOf(App.instance).getNextStartedActivity().getDataString());
        // The tabs screen is torn down here; the main controller is left to leaveTheApp.
        tabsScreen.pause().stop().destroy();
    }

    /** Taps the main menu button, then its item of the type. */
    static void tapMainMenu(HomeActivity home, MenuAdapter.MenuItemType type) throws InterruptedException {
        home.addressBarContainer.getMenuBtn().performClick();
        // Waits a fixed five rounds of 300 ms of looper time plus a short sleep for the popup to
        // appear, instead of polling for it.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ListView list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the item by its type value, not by its label text.
            if (((LabeledItem<?>) list.getAdapter().getItem(i)).value == type) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainMenuAndSettingsAskThroughTheChooserWhenNoBrowserIsDefault() throws Exception {
        // Two browsers and neither chosen for web links: the system answers them with its chooser.
        shadowOf(App.instance.getPackageManager()).setShouldShowActivityChooser(true);
        // Installed for both web schemes without being made the preferred handler, so the system
        // offers its chooser.
        StartApp.installApp(new ComponentName(OTHER, OTHER + ".Main"), 0, "http", "https");
        ((AppComponentImpl) App.instance.component).database.get().setRemoteConfigJson("{\"settings\":{\"defBrwDlgLoopCount\":1}}");
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        // The "not done yet" reminder was shown once before; asking from the menu starts its count again.
        ((AppComponentImpl) App.instance.component).database.get().setDefaultBrowserDialogCount(1);

        tapMainMenu(home, MenuAdapter.MenuItemType.SET_AS_DEFAULT);
        // With no default browser set, the menu goes straight to the chooser and marks the app as
        // waiting.
        assertEquals("http://", shadowOf(App.instance).getNextStartedActivity().getDataString());
        assertEquals(0, prefs().getInt("key_waiting_for_default_browser_protocol", -1));
        comeBack(null);
        SetDefaultBrowserDialog again = (SetDefaultBrowserDialog) home.openDialogs.get(SetDefaultBrowserDialog.class);
        assertTrue(again.isShowing());
        assertEquals("user", again.source);
        // Dismissing this reminder leaves the activity free for the settings path below.
        again.findViewById(R.id.set_as_default_cancel_btn).performClick();

        // The settings screen's entry asks the same way.
        tapMainMenu(home, MenuAdapter.MenuItemType.SETTINGS);
        // The settings item starts SettingsActivity for a result; the test builds it from that
        // intent.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        ShadowLooper.idleMainLooper();
        // Clears earlier starts, so the next started activity read is the one the entry started.
        shadowOf(App.instance).clearNextStartedActivities();
        Preference entry = ((SettingsFragment) settings.get().fragment).findPreference(home.getString(R.string.key_set_as_default));
        // The entry is shown because this browser is not yet the default.
        assertTrue(entry.isVisible());
        entry.performClick();
        assertEquals("http://", shadowOf(App.instance).getNextStartedActivity().getDataString());
        assertEquals(0, prefs().getInt("key_waiting_for_default_browser_protocol", -1));
        settings.pause().stop().destroy();
    }

    @Test
    public void withAnotherDefaultBrowserTheMenuOpensTheDefaultAppsScreenAndChecksOnReturn() throws Exception {
        installOtherBrowser();
        // Notes how many requests the server has received before launch, so the event wait looks
        // only at newer ones.
        int since = StandInServer.shared().received().size();
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();

        tapMainMenu(home, MenuAdapter.MenuItemType.SET_AS_DEFAULT);
        ShadowActivity.IntentForResult screen = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, screen.intent.getAction());
        // With another browser preferred, the menu opens the default-apps settings screen for a
        // result under this request code.
        assertEquals(231, screen.requestCode);

        // There the user makes this browser the default for web links, and comes back.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // The user's choice in settings: HomeActivity becomes the preferred handler for both
        // schemes.
        home.getPackageManager().addPreferredActivity(web, IntentFilter.MATCH_CATEGORY_SCHEME, null, new ComponentName(home, HomeActivity.class));
        controller.pause().stop().restart();
        // The settings screen returns RESULT_CANCELED, so the check on resume has to find the
        // choice in the package manager.
        shadowOf(home).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        // Waits for a def_brw event whose value reports that this browser was set as the default
        // from settings; its exdata must name "user" as the source.
        JSONObject event = PostedEvents.await("/events", since, "def_brw", "def_brw_set_ours_always_settings");
        assertNotNull(event);
        assertEquals("user", new JSONObject(event.getString("exdata")).getString("source"));
    }
}
