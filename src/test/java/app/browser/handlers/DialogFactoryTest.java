/*
 * Drives InAppUpdateManager's tracker.showUpdateDialog on an activity and inspects the latest
 * dialog through ShadowDialog. Until the package manager can resolve the market intent for the
 * app's package, the call shows nothing. After a store activity is registered, the optional dialog
 * is cancelable and keeps its neutral button. The mandatory dialog replaces it, cannot be
 * cancelled, and hides the neutral button.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.browser.util.BrowserUtils;
import app.di.AppComponentImpl;
import app.ui.activity.BaseActivity;

import com.web.browser.App;
import com.web.browser.ui.activity.ResetDefaultAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update dialog of the start screen: an optional update can be put off ("not now", back),
 * a mandatory one cannot; with no store app to open, no dialog is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    /**
     * Shows the dialog for the given optionality and returns the most recent dialog Robolectric
     * recorded, which is null if none was shown.
     */
    private static AlertDialog shown(BaseActivity activity, InAppUpdateManager manager, boolean optional) {
        manager.tracker.showUpdateDialog(activity, manager.eventSender, manager, optional);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionalUpdateCanBePutOffButMandatoryCannot() {
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        component.database.get().setRemoteConfigJson("{\"config\":{\"url\":\"https://config.example.com/c\"}}");
        // The component's tabManager provider yields the InAppUpdateManager, whose tracker and
        // eventSender the dialog call takes.
        InAppUpdateManager manager = component.tabManager.get();
        // ResetDefaultAppActivity set up through Robolectric gives a live BaseActivity to host the
        // dialog.
        BaseActivity activity = Robolectric.buildActivity(ResetDefaultAppActivity.class).setup().get();

        // No activity resolves the market intent yet, so no dialog appears and the latest dialog
        // stays null.
        manager.tracker.showUpdateDialog(activity, manager.eventSender, manager, true);
        assertNull(ShadowDialog.getLatestDialog());

        // A ResolveInfo for the store package is registered for exactly the intent
        // createMarketIntent builds for the app's package, so that intent now resolves.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "Store";
        shadowOf(App.instance.getPackageManager()).addResolveInfoForIntent(
                BrowserUtils.createMarketIntent("iron.web.jalepano.browser"), market);

        AlertDialog optional = shown(activity, manager, true);
        assertTrue(optional.isShowing());
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        AlertDialog mandatory = shown(activity, manager, false);
        // Showing the mandatory dialog closes the optional one that was still open.
        assertFalse(optional.isShowing());
        assertFalse(shadowOf(mandatory).isCancelable());
        assertEquals(View.VISIBLE, mandatory.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, mandatory.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }
}
