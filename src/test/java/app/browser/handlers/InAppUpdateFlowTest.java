package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import app.di.AppComponentImpl;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.InstallStatus;
import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.utils.AppLifecycleObserver;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** U1: the store's in-app update at start, downloaded in the background, installed from the snackbar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InAppUpdateFlowTest.ConfiguredApp.class)
public class InAppUpdateFlowTest {

    /** The app as a process starts it, with the config its last fetch stored: in-app updates on. */
    public static class ConfiguredApp extends App {
        @Override
        public void onCreate() {
            getSharedPreferences("browser_preferences", Context.MODE_PRIVATE).edit().putString("key_last_update_result",
                    "{\"update\":{\"enableInApp\":true,\"updateFromVer\":404000,\"updatePriority\":2}}").commit();
            super.onCreate();
        }
    }

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppUpdateManager.setUpdateNotAvailable();
    }

    @Test
    public void offeredUpdateDownloadsAndInstallsFromTheSnackbar() throws Exception {
        AppUpdateManager.setUpdateAvailable(2, 3);
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        TabsApi config = ((AppComponentImpl) App.instance.component).database.get();

        assertTrue(config.isUpdateReady());
        TextView message = home.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(home.getString(R.string.application_ready_update), message.getText().toString());
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(config.isUpdateReady());
    }

    /**
     * RC4 (S5): the app goes to the background with the update downloaded; the check that runs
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
        observer.sessionTracker.playUpdater.appUpdateManager.registerListener(state -> states.add(state.installStatus()));

        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(observer.updateTimer);
        assertTrue(App.instance.preferenceManager.getLong("key_app_close_time", 0L) > 0L);
        observer.updateTimer.cancel();
        new AppLifecycleObserver.LifecycleCallback(observer).run();
        ShadowLooper.idleMainLooper();

        assertTrue(states.contains(InstallStatus.INSTALLED));
        controller.start().resume();
    }
}
