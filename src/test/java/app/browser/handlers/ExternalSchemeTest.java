/*
 * Runs the home screen's WebViewClient on links to non-web schemes. The app is started with
 * StartApp.launch, and navigate() hands the client a main-frame GET request with a user gesture,
 * then idles the main looper so posted work has run. The UrlActionSheet the app keeps in
 * openDialogs is confirmed by allow(). setting() writes the preference that picks between asking,
 * blocking and allowing. installApp registers an app for a scheme, so the tests can cover an
 * installed handler, no handler, and a protocol named in the remote config.
 */
package app.browser.handlers;

import static com.web.browser.StartApp.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import app.di.AppComponentImpl;
import app.ui.dialog.UrlActionSheet;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** A page opens a non-web scheme: asked, blocked or allowed as the setting says; the store when no app takes it. */
@RunWith(RobolectricTestRunner.class)
public class ExternalSchemeTest {

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /** The page navigates to the url: the device WebView asks the app's client first. */
    static boolean navigate(HomeActivity home, String url) {
        // The request goes to the current tab's WebView, whose client the app installed.
        CustomWebView page = home.tabManager.currentWebView;
        // A hand-built request: main frame, not a redirect, with a user gesture, GET, and no
        // headers.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // The shadow exposes the client the app set on the page. A true result means the app took
        // the URL and the WebView must not load it.
        boolean handled = ((ShadowWebView) Shadow.extract(page)).getWebViewClient().shouldOverrideUrlLoading(page, request);
        // Idling runs the work the client posted, such as showing the sheet or a toast, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
        return handled;
    }

    private HomeActivity start() throws Exception {
        controller = StartApp.launch("https://example.com/");
        return (HomeActivity) controller.get();
    }

    private void setting(HomeActivity home, int value) {
        // The preference key and its value are both string resources, resolved here to the strings
        // stored in the app's preferences.
        home.preferences.putString(home.getString(R.string.key_allow_opening_external_apps), home.getString(value));
    }

    static void allow(HomeActivity home) {
        ((UrlActionSheet) home.openDialogs.get(UrlActionSheet.class)).findViewById(R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void intentLinkIsAskedBlockedOrOpenedAsTheSettingSays() throws Exception {
        // com.example.maps is registered for the geo scheme, so the intent link below has an
        // installed target.
        installApp("com.example.maps", "geo");
        HomeActivity home = start();
        String link = "intent://place#Intent;scheme=geo;package=com.example.maps;end";

        // With the default setting the app takes the link and asks first, through a sheet titled
        // external_app_launch.
        assertTrue(navigate(home, link));
        UrlActionSheet ask = (UrlActionSheet) home.openDialogs.get(UrlActionSheet.class);
        assertEquals(home.getString(R.string.external_app_launch), ask.title);
        allow(home);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("geo://place", opened.getDataString());
        assertEquals("com.example.maps", opened.getPackage());

        // The negative value blocks the link: a toast reports it and no activity is started.
        setting(home, R.string.allow_opening_external_apps_negative_value);
        navigate(home, link);
        assertEquals(home.getString(R.string.attempt_to_open_external_app_was_blocked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The positive value opens the app straight away, without a sheet.
        setting(home, R.string.allow_opening_external_apps_positive_value);
        navigate(home, link);
        assertEquals("geo://place", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void unknownSchemeWithoutAnAppSearchesTheStore() throws Exception {
        // Only the store is registered (for market), so nothing handles foo.
        installApp("com.android.vending", "market");
        HomeActivity home = start();

        assertTrue(navigate(home, "foo://bar"));
        UrlActionSheet missing = (UrlActionSheet) home.openDialogs.get(UrlActionSheet.class);
        assertEquals(home.getString(R.string.app_missing), missing.title);
        allow(home);
        // Confirming the missing-app sheet searches the store for the scheme name, here "foo".
        assertEquals("market://search?q=foo", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void configuredProtocolWithoutItsAppOpensItsStorePage() throws Exception {
        installApp("com.android.vending", "market");
        ((AppComponentImpl) App.instance.component).database.get().setRemoteConfigJson(
                "{\"protocols\":[{\"protocol\":\"tg,tgx\",\"name\":\"Telegram\",\"playstoreUrl\":\"market://details?id=org.telegram.messenger\",\"silent\":false}]}");
        HomeActivity home = start();

        assertTrue(navigate(home, "tgx://resolve?domain=news"));
        allow(home);
        assertEquals("market://details?id=org.telegram.messenger", shadowOf(home).getNextStartedActivity().getDataString());
        // An ordinary https URL is not taken by the app, so the WebView loads it itself.
        assertTrue(!navigate(home, "https://example.com/next"));
    }
}
