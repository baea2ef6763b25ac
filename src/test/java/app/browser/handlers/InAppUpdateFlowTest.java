/*
 * Runs the store's in-app update through the app. AppUpdateManager's static setters decide what
 * the store offers, and the @After method resets it to no update. ConfiguredApp writes a
 * last-fetched config with in-app updates on into the preferences before App.onCreate reads them.
 * Tests that need another start set key_last_update_time or the stored config first. They then
 * check the snackbar install, a later config turning updates on, the timed install in the
 * background, a refused update asked again after a day, and the switch to the app's mandatory
 * dialog.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.di.AppComponentImpl;
import app.util.TimeUtils;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.InstallStatus;
import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.TabsActivity;
import com.web.browser.ui.utils.AppLifecycleObserver;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The store's in-app update at start, downloaded in the background, installed from the snackbar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InAppUpdateFlowTest.ConfiguredApp.class)
public class InAppUpdateFlowTest {

    /** The app as a process starts it, with the config its last fetch stored: in-app updates on. */
    public static class ConfiguredApp extends App {
        @Override
        public void onCreate() {
            // commit writes synchronously before super.onCreate, so the app already finds this
            // config when it starts.
            getSharedPreferences("browser_preferences", Context.MODE_PRIVATE).edit().putString("key_last_update_result",
                    "{\"update\":{\"enableInApp\":true,\"updateFromVer\":404000,\"updatePriority\":2}}").commit();
            super.onCreate();
        }
    }

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
        // The store's offer is static state, so it is cleared for the next test.
        AppUpdateManager.setUpdateNotAvailable();
    }

    @Test
    public void offeredUpdateDownloadsAndInstallsFromTheSnackbar() throws Exception {
        AppUpdateManager.setUpdateAvailable(2, 3);
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        TabsApi config = ((AppComponentImpl) App.instance.component).database.get();

        // At launch the offered update is downloaded, so the config reports it ready and the
        // snackbar shows application_ready_update.
        assertTrue(config.isUpdateReady());
        TextView message = home.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(home.getString(R.string.application_ready_update), message.getText().toString());
        // The snackbar action installs the update; after the looper runs, the ready flag is
        // cleared.
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(config.isUpdateReady());
    }

    @Test
    @Config(application = App.class)
    public void updatesTurnedOnByALaterConfigAreOfferedAtTheNextPrompt() throws Exception {
        AppUpdateManager.setUpdateAvailable(2, 3);
        // The config was fetched a moment ago: the start keeps the bundled one, in-app updates off.
        App.instance.preferenceManager.putLong2("key_last_update_time", TimeUtils.currentGmtMillis());
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        TabsApi config = ((AppComponentImpl) App.instance.component).database.get();
        assertFalse(config.isUpdateReady());

        // A later fetch applies a config that turns them on; the user opens a new tab from the tabs screen.
        config.setRemoteConfigJson("{\"update\":{\"enableInApp\":true,\"updateFromVer\":404000,\"updatePriority\":2}}");
        home.addressBarContainer.getTabsIcon().performClick();
        // The tabs icon starts TabsActivity for a result; that intent is used to build the tabs
        // screen.
        ActivityController<TabsActivity> tabs = Robolectric.buildActivity(TabsActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        ShadowLooper.idleMainLooper();
        tabs.get().findViewById(R.id.tabs_add_new_tab_btn).performClick();
        // The host hands the result back as the tabs screen closes.
        ShadowActivity screen = shadowOf(tabs.get());
        tabs.pause();
        // Robolectric does not hand the result back on its own, so the tabs screen's result code
        // and intent are passed to the home activity by hand before the screen is destroyed.
        shadowOf(home).receiveResult(new Intent(home, TabsActivity.class), screen.getResultCode(), screen.getResultIntent());
        tabs.stop().destroy();
        ShadowLooper.idleMainLooper();

        // The result brings the next update prompt, which now finds in-app updates on and readies
        // the update.
        assertTrue(config.isUpdateReady());
        TextView message = home.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(home.getString(R.string.application_ready_update), message.getText().toString());
    }

    /**
     * The app goes to the background with the update downloaded; the check that runs
     * five minutes later (its Timer task, run here in place of the five real minutes) installs it.
     */
    @Test
    public void downloadedUpdateIsInstalledFiveMinutesIntoTheBackground() throws Exception {
        AppUpdateManager.setUpdateAvailable(2, 3);
        controller = StartApp.launch("");
        TabsApi config = ((AppComponentImpl) App.instance.component).database.get();
        assertTrue(config.isUpdateReady());
        AppLifecycleObserver observer = App.instance.lifecycleObserver;
        List<Integer> states = new ArrayList<>();
        // A listener on the store's update manager records each install status it reports.
        observer.sessionTracker.playUpdater.appUpdateManager.registerListener(state -> states.add(state.installStatus()));

        // Sending the app to the background schedules updateTimer and stores key_app_close_time.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(observer.updateTimer);
        assertTrue(App.instance.preferenceManager.getLong("key_app_close_time", 0L) > 0L);
        // The real timer is cancelled and its task is run at once, so no five-minute wait is
        // needed.
        observer.updateTimer.cancel();
        new AppLifecycleObserver.LifecycleCallback(observer).run();
        ShadowLooper.idleMainLooper();

        // The task installed the downloaded update.
        assertTrue(states.contains(InstallStatus.INSTALLED));
        // The activity is brought back to the foreground before the @After method runs.
        controller.start().resume();
    }

    /**
     * The user refuses the store's update (request 230 answers not OK): the startup prompts run
     * again, the in-app check keeps its turn without asking at once; the next start a day later asks again.
     */
    @Test
    public void refusedUpdateIsOfferedAgainADayLater() throws Exception {
        AppUpdateManager.setUpdateAvailable(2, 3);
        App.instance.preferenceManager.putLong2("key_last_update_time", TimeUtils.currentGmtMillis());
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        List<Integer> states = new ArrayList<>();
        home.updateManager.playUpdater.appUpdateManager.registerListener(state -> states.add(state.installStatus()));

        // Request 230 comes back cancelled. The dialog counter goes to 1, no download status is
        // reported, and no dialog opens.
        shadowOf(home).callOnActivityResult(230, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        AppPrefs prefs = App.instance.preferenceManager;
        assertEquals(1L, prefs.getLong("key_last_update_dialog_counter", 0L));
        assertTrue(states.isEmpty());
        assertTrue(home.openDialogs.isEmpty());

        controller.pause().stop().destroy();
        // The last dialog time is moved back one day and one second, so the next launch is past
        // the one-day wait.
        prefs.putLong2("key_last_update_dialog_time", TimeUtils.currentGmtMillis() - TimeUnit.DAYS.toMillis(1) - 1000L);
        controller = StartApp.launch("");
        // The relaunch asks again, and the listener sees the update downloaded.
        assertTrue(states.contains(InstallStatus.DOWNLOADED));
    }

    /** An update offered for longer than update/elevateToMandatoryTimerDays: the app's own mandatory dialog in place of the store's flow. */
    @Test
    public void updateStaleLongerThanTheTimerBecomesMandatory() throws Exception {
        ShadowPackageManager pm = shadowOf(App.instance.getPackageManager());
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
        // A store activity handling market VIEW intents (DEFAULT and BROWSABLE) is registered, so
        // the market intent resolves and the app's own update dialog can be shown.
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(store, filter);
        AppUpdateManager.setUpdateAvailable(2, 8);
        App.instance.preferenceManager.putLong2("key_last_update_time", TimeUtils.currentGmtMillis());
        TabsApi config = ((AppComponentImpl) App.instance.component).database.get();
        // elevateToMandatoryTimerDays 7 is set in the config the launch reads, with the store's
        // offer set just above.
        config.setRemoteConfigJson("{\"update\":{\"enableInApp\":true,\"updateFromVer\":404000,\"updatePriority\":2,\"elevateToMandatoryTimerDays\":7}}");
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();

        // The app shows its own dialog: not cancelable, with the neutral button hidden, and no
        // store update is made ready.
        AlertDialog dialog = (AlertDialog) home.openDialogs.get(AlertDialog.class);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(Dialog.BUTTON_NEUTRAL).getVisibility());
        assertFalse(config.isUpdateReady());
    }
}
