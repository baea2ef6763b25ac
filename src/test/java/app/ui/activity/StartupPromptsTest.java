package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.di.AppComponentImpl;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The one prompt a start shows: the update dialog (U2), the rate prompt (U3), the default-browser dialog (O1). */
@RunWith(RobolectricTestRunner.class)
public class StartupPromptsTest {

    static final String STORE_PAGE = "market://details?id=iron.web.jalepano.browser";

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The device has an app for the scheme (the store for market:, a browser for http:). */
    static void installApp(String pkg, String scheme) {
        ShadowPackageManager pm = shadowOf(App.instance.getPackageManager());
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
    }

    /** The config the app holds from its last fetch. */
    static void config(String json) {
        ((AppComponentImpl) App.instance.component).database.get().setRemoteConfigJson(json);
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private HomeActivity start() throws Exception {
        controller = StartApp.launch("");
        return (HomeActivity) controller.get();
    }

    @Test
    public void updateDialogOpensTheStorePageOrWaits() throws Exception {
        installApp("com.android.vending", "market");
        config("{\"update\":{\"latestVer\":404001,\"updateFromVer\":404000,\"updatePriority\":5}}");
        HomeActivity home = start();

        AlertDialog dialog = (AlertDialog) home.openDialogs.get(AlertDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getButton(Dialog.BUTTON_NEUTRAL).getVisibility());
        click(dialog, Dialog.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        assertEquals("dialog", home.preferences.getString("key_update_motive", null));
    }

    @Test
    public void mandatoryUpdateHasNoWayAround() throws Exception {
        installApp("com.android.vending", "market");
        config("{\"update\":{\"latestVer\":404001,\"updateFromVer\":404000,\"mandatoryFromVer\":404000}}");
        HomeActivity home = start();

        AlertDialog dialog = (AlertDialog) home.openDialogs.get(AlertDialog.class);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(Dialog.BUTTON_NEUTRAL).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, Dialog.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void noUpdateDialogWithoutAStoreOrANewerVersion() throws Exception {
        config("{\"update\":{\"latestVer\":404001,\"updateFromVer\":404000,\"updatePriority\":5}}");
        HomeActivity home = start();
        assertNull(home.openDialogs.get(AlertDialog.class));
    }
}
