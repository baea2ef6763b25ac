/*
 * Sends a geolocation prompt to the current WebView's chrome client, accepts the app's own
 * ConfirmationDialog, and answers the system permission request by hand. Every answer the page
 * receives lands in answers, so the test can read the outcome of each round. The first round is a
 * request that gets refused. The second round, after that refusal, shows a dialog that leads to
 * the app's details screen in settings. The third round, with the permission already held, is
 * granted without a prompt.
 */
package app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.GeolocationPermissions;

import app.ui.dialog.ConfirmationDialog;

import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The runtime permission helper: the system prompt, its answer, and the way to settings after a refusal. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    /**
     * The single permission that the location prompt must request, compared against what the
     * activity last asked the system for.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    private ActivityController<? extends Activity> controller;
    /**
     * Each callback appends its allow flag in call order, so the last element is the newest
     * answer.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /** The page asks for the location; the user allows it for the site. */
    private void pageAsksForLocation(HomeActivity home) {
        // Records only the allow flag; origin and retain are ignored.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        ((ShadowWebView) Shadow.extract(home.tabManager.currentWebView)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt("https://maps.example.com/", callback);
        ShadowLooper.idleMainLooper();
        ((ConfirmationDialog) home.openDialogs.get(ConfirmationDialog.class)).findViewById(R.id.confirmPositiveButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void systemPromptGrantsOrRefusesThenPointsToSettings() throws Exception {
        controller = StartApp.launch("https://maps.example.com/");
        HomeActivity home = (HomeActivity) controller.get();

        pageAsksForLocation(home);
        assertArrayEquals(LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Robolectric records permission requests without answering them, so the denial is
        // delivered here by hand; it must reach the page's callback as false.
        home.onRequestPermissionsResult(223, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertFalse(answers.get(0));

        // Asked before and refused without a rationale: the app's settings screen instead of the prompt.
        pageAsksForLocation(home);
        // On the second ask the app shows a dialog pointing to settings instead of requesting
        // again, so the newest dialog is taken.
        ConfirmationDialog settings = (ConfirmationDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.confirmPositiveButton).performClick();
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        // The details screen is opened for this package, through a URI with the package scheme.
        assertEquals("package:" + home.getPackageName(), details.getDataString());

        // Allowed in settings: the next request is granted at once.
        shadowOf(home.getApplication()).grantPermissions(LOCATION);
        pageAsksForLocation(home);
        assertTrue(answers.get(answers.size() - 1));
    }
}
