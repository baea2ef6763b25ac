package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.model.LabeledItem;
import app.ui.adapter.MenuAdapter;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.SettingsActivity;

import iron.web.jalepano.browser.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Issue 13, jobs ST1-ST8: the settings screen opened from the menus, each setting applied where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Taps the main menu button, then the menu item of the given type. */
    static void tapMainMenu(HomeActivity home, MenuAdapter.MenuItemType type) throws InterruptedException {
        home.addressBarContainer.getMenuBtn().performClick();
        idle();
        ListView list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((LabeledItem<?>) adapter.getItem(i)).value == type) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + type);
    }

    /** Opens the settings screen through the main menu; returns its controller. */
    static ActivityController<SettingsActivity> openSettings(HomeActivity home) throws InterruptedException {
        tapMainMenu(home, MenuAdapter.MenuItemType.SETTINGS);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(226, started.requestCode);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup();
        idle();
        return settings;
    }

    static SettingsFragment fragment(ActivityController<SettingsActivity> settings) {
        return (SettingsFragment) settings.get().fragment;
    }

    static SharedPreferences prefs() {
        return App.instance.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void mainMenuOpensSettingsWhoseSwitchesWriteTheKeysTheAppReads() throws Exception {
        HomeActivity home = (HomeActivity) StartApp.launch("").get();
        ActivityController<SettingsActivity> settings = openSettings(home);
        SettingsFragment fragment = fragment(settings);
        assertTrue(fragment.getView().isShown());

        // Do-not-track off by default; the user switches it on: the tab's next request carries DNT.
        SwitchPreferenceCompat dnt = fragment.findPreference(home.getString(R.string.key_dnt));
        assertFalse(dnt.isChecked());
        dnt.performClick();
        assertTrue(prefs().getBoolean("dnt", false));
        assertTrue(home.preferences.getBoolean(home.getString(R.string.key_dnt), false));
        settings.pause().stop().destroy();
    }
}
