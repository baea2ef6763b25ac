/*
 * Robolectric tests of how the browser's home activity answers what a loaded page asks for (new
 * windows, site permissions, certificate errors, file uploads, full-screen video, alerts) and of
 * the page modes and items in its main menu. Each test launches the app for a URL through start,
 * loads it into the current tab, then calls the WebChromeClient or WebViewClient that the app set
 * on the tab, taken from the view's shadow, as the renderer would. It then checks the tab manager,
 * dialogs, snackbars and started intents. The controller and home fields are per test, and
 * leaveTheApp closes the activity after each test. The static helpers tap, openWindow and positive
 * can be called from other tests in the package.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.print.IPrintManager;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.ui.adapter.MenuAdapter;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchViewContainer;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

/** What a page asks of the browser (pop-ups, prompts, uploads) and the page modes. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

    /**
     * Set by start or by a test that launches the app itself; it stays null if a test fails before
     * launching, and StartApp.leave skips null screens.
     */
    private ActivityController<? extends Activity> controller;
    private HomeActivity home;

    /**
     * Runs after every test, pass or fail: pauses, stops and destroys the activity and idles the
     * main looper for a second, so the next test's launch begins with no open screen.
     */
    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /**
     * A non-empty URL makes StartApp.launch send a VIEW intent that resolves through the manifest,
     * so the cast to HomeActivity holds only while that intent resolves to it. The URL is then
     * loaded into the tab the launch left current, and that tab is returned.
     */
    private CustomWebView start(String url) throws Exception {
        controller = StartApp.launch(url);
        home = (HomeActivity) controller.get();
        CustomWebView tab = home.tabManager.currentWebView;
        TabsTest.load(tab, url);
        return tab;
    }

    /** A tap of the user's finger on the page. */
    static void tap(View view) {
        // Both events share one down time; the up event comes 20 ms later at the same point (10,
        // 10), which reads as a single tap rather than a drag or a long press.
        long now = SystemClock.uptimeMillis();
        // The last argument is the meta state; 0 means no modifier keys are held.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The page opens a window: the renderer asks the chrome client and hands back the new view. */
    static CustomWebView openWindow(CustomWebView page) {
        // WebViewTransport is an inner class of WebView, so it is built from the page instance.
        // The chrome client is expected to put the new view into it and send the message.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        // The transport is the message's obj; the handler on the main looper is the message's
        // target.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // The arguments are isDialog false and isUserGesture true; true means the client took the
        // window. The test fails here if the client refuses it.
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message));
        // Returns null if the client returned true without setting a view into the transport.
        return (CustomWebView) transport.getWebView();
    }

    /**
     * Clicks the positive button of the newest dialog and lets the app's work settle. A dialog
     * that has this button must already be showing, or findViewById returns null and the click
     * throws.
     */
    static void positive() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmPositiveButton).performClick();
        TabsTest.idle();
    }

    @Test
    public void popUpAfterALinkTapOpensAChildTabThatBackClosesWithUndo() throws Exception {
        CustomWebView page = start("https://one.example/");
        tap(page);
        CustomWebView popUp = openWindow(page);
        assertNotNull(popUp);
        TabsTest.load(popUp, "https://popup.example/");
        assertEquals(2, home.tabManager.getAllTabs().size());
        assertSame(popUp, home.tabManager.currentWebView);
        // The child records its opener's tab data id as its parent id; Back relies on this to
        // return to the opener.
        assertEquals(page.getTabDataItemId(), popUp.getParentId());

        // Back on the child tab, which has no history of its own, closes it and shows its parent.
        home.onBackPressed();
        TabsTest.idle();
        assertEquals(1, home.tabManager.getAllTabs().size());
        assertSame(page, home.tabManager.currentWebView);
        // The snackbar's action button undoes the close: the tab count going back to 2 shows the
        // closed child was restored.
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TabsTest.idle();
        assertEquals(2, home.tabManager.getAllTabs().size());
    }

    @Test
    public void popUpWithoutATapIsBlockedUntilTheUserAllowsIt() throws Exception {
        CustomWebView page = start("https://one.example/");
        // Built by hand rather than through openWindow because isUserGesture is false here, and
        // openWindow asserts that the client took the window.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, false, message);
        TabsTest.idle();
        // The blocked pop-up adds no tab yet.
        assertEquals(1, home.tabManager.getAllTabs().size());
        // Allowing takes two steps in this order: the snackbar's action, then the positive button
        // of the dialog it opens. Only after both does the transport carry a view that becomes the
        // second tab.
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TabsTest.idle();
        positive();
        TabsTest.load((CustomWebView) transport.getWebView(), "https://popup.example/");
        assertEquals(2, home.tabManager.getAllTabs().size());
    }

    @Test
    public void sitePermissionIsAskedOnceAndRemembered() throws Exception {
        CustomWebView page = start("https://midi.example/");
        // An array so the anonymous request can increment it; it counts how often the app granted
        // the request.
        final int[] granted = {0};
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://midi.example/"); }
            @Override public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_MIDI_SYSEX}; }
            @Override public void grant(String[] resources) { granted[0]++; }
            @Override public void deny() { }
        };
        shadowOf(page).getWebChromeClient().onPermissionRequest(request);
        TabsTest.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.confirmation_bottom_dialog_checkbox)).setChecked(true);
        positive();
        assertEquals(1, granted[0]);
        // The second request of the site is answered from what the user chose, without a dialog.
        shadowOf(page).getWebChromeClient().onPermissionRequest(request);
        TabsTest.idle();
        assertEquals(2, granted[0]);
        // Still the same dialog object, so the second grant came without a new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void badCertificateIsPromptedAndProceedsWhenAllowed() throws Exception {
        CustomWebView page = start("https://one.example/");
        // A link to the site is followed, then the renderer reports the site's certificate.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new android.webkit.WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://bad.example/"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        });
        final boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { proceeded[0] = true; }
            @Override public void cancel() { }
        };
        // The certificate is issued to the failing host and valid from the epoch until the moment
        // the test runs; SSL_UNTRUSTED is the reported error.
        SslCertificate certificate = new SslCertificate("bad.example", "Nobody", new Date(0), new Date());
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://bad.example/"));
        TabsTest.idle();
        // The prompt's positive button calls the handler's proceed, which sets the flag checked
        // next.
        positive();
        assertTrue(proceeded[0]);
    }

    @Test
    public void fileUploadOpensTheChooserAndHandsBackTheFile() throws Exception {
        CustomWebView page = start("https://upload.example/");
        // The user let the app read files earlier.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        final Uri[][] chosen = {null};
        // Stores whatever array the app hands back; it stays null if the app never calls back.
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, params));
        TabsTest.idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The request code the app used for the chooser; receiveResult below delivers the result
        // for it.
        assertEquals(225, started.requestCode);
        Uri file = Uri.parse("content://files/photo.jpg");
        // The result carries the file as the intent's data. The assertion shows the app passes it
        // to the page's callback as the first element of the array.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }

    @Test
    @Config(shadows = ShadowRenderer.class)
    public void findInPageFromTheMainMenu() throws Exception {
        CustomWebView page = start("https://find.example/");
        ((ShadowRenderer) Shadow.extract(page)).text = "one word, two words, a third word";
        TabsTest.menu(home, MenuAdapter.MenuItemType.FIND_IN_PAGE);
        assertEquals(AddressSearchViewContainer.SearchMode.FIND_TEXT, home.addressBarContainer.mode);
        ((android.widget.EditText) home.findViewById(R.id.address_bar_find_text)).setText("word");
        android.widget.TextView counter = home.findViewById(R.id.address_bar_find_counter);
        // The counter shows the active match index plus one over the count: the shadow's
        // findAllAsync starts at index 0, so "1/3".
        assertEquals("1/3", counter.getText().toString());
        // The bar's down button goes to the next match, its up button to the previous one.
        View down = home.findViewById(R.id.address_bar_find_down);
        View up = home.findViewById(R.id.address_bar_find_up);
        assertTrue(down.isShown() && up.isShown());
        // Down calls findNext(true): active becomes (0 + 1) % 3 = 1, shown as "2/3".
        down.performClick();
        assertEquals("2/3", counter.getText().toString());
        // Up calls findNext(false), which adds count minus one: (1 + 2) % 3 = 0, shown "1/3". The
        // second click gives (0 + 2) % 3 = 2, shown "3/3", wrapping past the first match.
        up.performClick();
        up.performClick();
        assertEquals("3/3", counter.getText().toString());
        // Back while finding leaves find mode rather than leaving the page.
        home.onBackPressed();
        assertEquals(AddressSearchViewContainer.SearchMode.NORMAL_MODE, home.addressBarContainer.mode);
        // The bar's x empties the query and its count and leaves find mode.
        TabsTest.menu(home, MenuAdapter.MenuItemType.FIND_IN_PAGE);
        ((android.widget.EditText) home.findViewById(R.id.address_bar_find_text)).setText("two");
        // "two" occurs once in the text, so "1/1".
        assertEquals("1/1", counter.getText().toString());
        home.findViewById(R.id.address_bar_find_clean).performClick();
        assertEquals("", ((android.widget.EditText) home.findViewById(R.id.address_bar_find_text)).getText().toString());
        assertEquals("", counter.getText().toString());
        assertEquals(AddressSearchViewContainer.SearchMode.NORMAL_MODE, home.addressBarContainer.mode);
    }

    @Test
    @Config(shadows = ShadowRenderer.class)
    public void desktopModeLargeFontAndShareFromTheMainMenu() throws Exception {
        CustomWebView page = start("https://modes.example/");
        String mobileAgent = page.getSettings().getUserAgentString();
        TabsTest.menu(home, MenuAdapter.MenuItemType.DESKTOP_MODE);
        // Desktop mode swaps the user agent for one naming a desktop Linux platform and sets the
        // page's desktop flag.
        assertTrue(page.getSettings().getUserAgentString().contains("X11; Linux x86_64"));
        assertTrue(page.isDesktopMode());
        TabsTest.menu(home, MenuAdapter.MenuItemType.LARGE_FONT_SIZE);
        assertTrue(page.isLargeFontEnabled());
        // Large font raises the text zoom above the default of 100 percent.
        assertTrue(page.getSettings().getTextZoom() > 100);
        TabsTest.menu(home, MenuAdapter.MenuItemType.SHARE);
        Intent share = shadowOf(home).getNextStartedActivity();
        // Share starts a chooser; the wrapped send intent's text carries the page's address.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("modes.example"));
        // Compares references only: the user agent is now a different string object from the
        // mobile one read at the start.
        assertNotSame(mobileAgent, page.getSettings().getUserAgentString());
    }

    @Test
    @Config(shadows = ShadowRenderer.class)
    public void printFromTheMainMenuHandsThePageToTheDevicesPrintService() throws Exception {
        // The device's print service (the host's print spooler) takes the jobs that apps print.
        shadowOf(App.instance.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
        // It queues a job and answers with the job and its print dialog.
        List<Object[]> printed = new ArrayList<>();
        IntentSender dialog = PendingIntent.getActivity(App.instance, 0, new Intent("android.print.PRINT_DIALOG"),
                PendingIntent.FLAG_IMMUTABLE).getIntentSender();
        // Print calls reach the print manager as binder calls on IPrintManager, so a dynamic proxy
        // registered under PRINT_SERVICE answers them.
        ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager.class, (IPrintManager) Proxy.newProxyInstance(
                IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) {
                        // Keeps every print call's arguments: the first is the job name, and the
                        // fourth is compared with the app's package name below.
                        printed.add(args);
                        PrintJobInfo job = new PrintJobInfo();
                        job.setLabel((String) args[0]);
                        Bundle queued = new Bundle();
                        queued.putParcelable(PrintManager.EXTRA_PRINT_JOB, job);
                        queued.putParcelable(PrintManager.EXTRA_PRINT_DIALOG_INTENT, dialog);
                        return queued;
                    }
                    // The job list is answered as empty; every other call is answered with null.
                    return method.getName().equals("getPrintJobInfos") ? new ArrayList<>() : null;
                }));
        // As on a device, the activity gets a context of its own (Robolectric lends it the
        // application's unless asked), and only an activity's context may print.
        System.setProperty("robolectric.createActivityContexts", "true");
        CustomWebView page;
        try {
            page = start("https://print.example/");
        } finally {
            // Cleared in finally so only this launch gets its own activity context, even if the
            // launch throws, and later tests keep Robolectric's default.
            System.clearProperty("robolectric.createActivityContexts");
        }
        TabsTest.menu(home, MenuAdapter.MenuItemType.PRINT);
        assertEquals(1, printed.size());
        String jobName = (String) printed.get(0)[0];
        // The job name is passed as the assertion message, so a failure shows the name the app
        // chose.
        assertTrue(jobName, jobName.startsWith("Print_web_page_"));
        // The job prints the page: its adapter is the one the page made for this job.
        assertEquals(jobName, ((ShadowRenderer) Shadow.extract(page)).printJobName);
        assertEquals(home.getPackageName(), printed.get(0)[3]);
        // The device's print dialog is shown for the job.
        assertSame(dialog, shadowOf(home).getLastIntentSenderRequest().intentSender);
    }

    @Test
    @Config(shadows = ShadowRenderer.class)
    public void mainMenuOfALoadedPageOffersItsItemsAndASearchPageNot() throws Exception {
        start("https://example.com/page");
        assertTrue(home.tabManager.isPageLoaded());
        // A loaded site page offers all three page items, in the adapter's order.
        assertEquals("[ADD_TO_QUICK_SITES, DESKTOP_MODE, AD_BLOCKER]", pageItems());
        // The bookmark button sits in the menu list's first row; the page's URL is then stored
        // exactly once.
        BookmarksTest.openMainMenu(home).getChildAt(0).findViewById(R.id.menu_item_navigation_bookmark).performClick();
        BookmarksTest.settle();
        assertEquals(1, BookmarksTest.stored("https://example.com/page").size());

        // A search results page: no bookmark, fav site, desktop mode or ad-block setting of its own.
        TabsTest.open(home, "weather");
        CustomWebView search = home.tabManager.currentWebView;
        // The search tab is loaded at its own URL, which the tab then marks as a search page.
        TabsTest.load(search, search.getUrl());
        assertTrue(search.isSearchPage());
        assertEquals("[]", pageItems());
        BookmarksTest.openMainMenu(home).getChildAt(0).findViewById(R.id.menu_item_navigation_bookmark).performClick();
        BookmarksTest.settle();
        // For a search page the bookmark button shows a toast and stores nothing.
        assertEquals(home.getString(R.string.can_not_bookmark_search), ShadowToast.getTextOfLatestToast());
        assertTrue(BookmarksTest.stored(search.getUrl()).isEmpty());
    }

    /** The main menu's items that belong to a page of a site. */
    private String pageItems() throws InterruptedException {
        android.widget.ListView list = BookmarksTest.openMainMenu(home);
        List<MenuAdapter.MenuItemType> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a LabeledItem whose value is its menu type.
            Object type = ((app.model.LabeledItem<?>) list.getAdapter().getItem(i)).value;
            if (type == MenuAdapter.MenuItemType.ADD_TO_QUICK_SITES || type == MenuAdapter.MenuItemType.DESKTOP_MODE
                    || type == MenuAdapter.MenuItemType.AD_BLOCKER) {
                types.add((MenuAdapter.MenuItemType) type);
            }
        }
        // Closes the menu opened above, so a caller that opens the menu next starts from a closed
        // menu.
        home.tabListSubscription.dismiss();
        return types.toString();
    }

    @Test
    public void videoGoesFullScreenAndBack() throws Exception {
        CustomWebView page = start("https://video.example/");
        final boolean[] hidden = {false};
        android.widget.FrameLayout video = new android.widget.FrameLayout(home);
        // The callback records that the app called onCustomViewHidden.
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        TabsTest.idle();
        assertEquals(View.VISIBLE, home.fullScreenVideoContainer.getVisibility());
        // The video view is placed into the full-screen container, which is made visible.
        assertSame(home.fullScreenVideoContainer, video.getParent());
        home.onBackPressed();
        shadowOf(page).getWebChromeClient().onHideCustomView();
        TabsTest.idle();
        // After Back and the renderer's hide call, the app has called the hide callback and
        // removed the video from the container.
        assertTrue(hidden[0]);
        assertEquals(0, home.fullScreenVideoContainer.getChildCount());
    }

    @Test
    public void videoPageIsPausedWhenTheAppGoesToTheBackground() throws Exception {
        CustomWebView page = start("https://www.youtube.com/watch?v=abc");
        // Sending the activity to the background makes the app call onPause on the video page's
        // WebView.
        controller.pause();
        TabsTest.idle();
        assertTrue(shadowOf(page).wasOnPauseCalled());
        controller.resume();
        TabsTest.idle();
    }

    @Test
    public void pageAlertOfAFailedSearchShowsTheErrorView() throws Exception {
        // An empty URL launches through the launcher intent, so the app starts with no page
        // loaded, unlike start.
        controller = StartApp.launch("");
        home = (HomeActivity) controller.get();
        TabsTest.open(home, "weather");
        CustomWebView page = home.tabManager.currentWebView;
        TabsTest.load(page, page.getUrl());
        final boolean[] cancelled = {false};
        // The receiver records true if the app cancels the alert rather than confirming it.
        JsResult result = new JsResult(r -> cancelled[0] = !r.getResult());
        // The app handles the alert itself (returns true) and marks the tab's last load as failed
        // instead of showing the page's alert.
        assertTrue(shadowOf(page).getWebChromeClient().onJsAlert(page, page.getUrl(), "Something went wrong", result));
        assertTrue(page.isLastLoadWithError);
    }
}
