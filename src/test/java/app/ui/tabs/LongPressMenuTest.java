/*
 * Exercises the page's long-press context menu under Robolectric, one action per long press. A
 * WebView shadow answers requestFocusNodeHref with the href, text and src held in its static
 * fields. longPress sets those fields and the shadow's hit test result, holds a touch for two
 * seconds of looper time and returns the WebViewMenuDialog the activity keeps in openDialogs. Each
 * test clicks one menu entry and checks its effect: the clipboard, a chooser intent, the tab
 * count, the home page's favorite sites, a started download service, or the app-list dialog and
 * the activity it starts.
 */
package app.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.BrowserListDialog;
import app.ui.dialog.WebViewMenuDialog;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** A long press on a link or an image in a page opens the context menu and its actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LongPressMenuTest.ShadowPageWebView.class)
public class LongPressMenuTest {

    /** The device WebView's part: the pressed node's href, text and image source. */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        /**
         * Static so longPress can set them without a handle on the shadow instance that
         * Robolectric creates for the page.
         */
        static String href, text, src;

        @Implementation
        protected void requestFocusNodeHref(Message msg) {
            // Fills the message's bundle under "url", "title" and "src" and delivers it to its
            // handler, taking the place of the node lookup on the device.
            msg.getData().putString("url", href);
            msg.getData().putString("title", text);
            msg.getData().putString("src", src);
            msg.sendToTarget();
        }
    }

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /** The user holds a finger on the page until the long press fires; returns the menu shown. */
    static WebViewMenuDialog longPress(HomeActivity home, int type, String extra, String href, String text) {
        CustomWebView page = home.tabManager.currentWebView;
        ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(page)).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        ShadowPageWebView.href = href;
        ShadowPageWebView.text = text;
        // src always mirrors extra: the link URL for a link press, the image URL for an image
        // press.
        ShadowPageWebView.src = extra;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Idling two seconds with the finger still down lets the long-press timeout fire before
        // ACTION_UP arrives.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        page.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowLooper.idleMainLooper();
        // The activity keeps its dialogs keyed by class; the cast and the isShowing check fail the
        // test if no menu opened.
        WebViewMenuDialog menu = (WebViewMenuDialog) home.openDialogs.get(WebViewMenuDialog.class);
        assertTrue(menu.isShowing());
        return menu;
    }

    /**
     * Alternates draining the main looper with real 100 ms sleeps, about one second in total, so
     * work on other threads can finish and post back. The final drain picks up results posted
     * during the last sleep.
     */
    static void waitForBackground() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void linkAndImageMenusOpenCopyShareDownloadAndSave() throws Exception {
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();
        String link = "https://example.com/news";

        WebViewMenuDialog menu = longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link, "News");
        // The title shows the link's host, not the full URL or the link text "News".
        assertEquals("example.com", ((android.widget.TextView) menu.findViewById(R.id.context_menu_webview_title)).getText().toString());
        // A link press hides the save-image entry; the image press below hides open-in-new-tab
        // instead.
        assertEquals(View.GONE, menu.findViewById(R.id.context_menu_webview_save_image).getVisibility());
        menu.findViewById(R.id.context_menu_webview_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Every action gets its own long press; the menu it returns is used only for that one
        // click.
        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link, "News")
                .findViewById(R.id.context_menu_webview_share).performClick();
        // Share goes through a chooser whose wrapped intent carries the link as EXTRA_TEXT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link, "News")
                .findViewById(R.id.context_menu_webview_open_new_tab).performClick();
        waitForBackground();
        // The launch tab plus the tab opened from the link gives 2.
        assertEquals(2, home.tabManager.getAllTabs().size());

        // "Add to fav sites": the link's site joins the home page's sites.
        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link, "News")
                .findViewById(R.id.context_menu_webview_fav_sites).performClick();
        waitForBackground();
        boolean added = false;
        // added ORs across all sites, so the check passes if any site's URL equals the link.
        for (com.web.browser.ui.models.FavSiteDataItem site : ((app.browser.handlers.HomePageManager) home.homePageController).lanviLin) added |= link.equals(site.getUrl());
        assertTrue(added);

        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link, "News")
                .findViewById(R.id.context_menu_webview_download).performClick();
        // Download starts a service on the application rather than an activity, with the URL in
        // the "download_link" extra.
        Intent download = shadowOf(App.instance).getNextStartedService();
        assertEquals(link, download.getStringExtra("download_link"));

        String image = "https://example.com/cat.png";
        // Image press: href and text are null, so only src carries the image URL to the menu.
        menu = longPress(home, WebView.HitTestResult.IMAGE_TYPE, image, null, null);
        assertEquals(View.GONE, menu.findViewById(R.id.context_menu_webview_open_new_tab).getVisibility());
        menu.findViewById(R.id.context_menu_webview_save_image).performClick();
        Intent save = shadowOf(App.instance).getNextStartedService();
        assertEquals(image, save.getStringExtra("download_link"));
    }

    @Test
    public void openInAnotherAppListsTheAppsThatTakeTheLink() throws Exception {
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();
        // A news app on the device that opens the site's links.
        ComponentName news = new ComponentName("com.example.news", "com.example.news.Main");
        // Registers an app with an https VIEW filter that has the DEFAULT and BROWSABLE
        // categories, so a query for the link can find it.
        shadowOf(App.instance.getPackageManager()).addActivityIfNotPresent(news);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        shadowOf(App.instance.getPackageManager()).addIntentFilterForActivity(news, filter);
        String link = "https://example.com/news";

        longPress(home, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, link, "News")
                .findViewById(R.id.context_menu_webview_open_another_app).performClick();
        BrowserListDialog apps = (BrowserListDialog) home.openDialogs.get(BrowserListDialog.class);
        assertTrue(apps.isShowing());
        // Exactly one matching app is listed: the one registered above.
        assertEquals(1, apps.browsers.size());
        RecyclerView list = apps.findViewById(R.id.base_recycler_list);
        // Measuring and laying out the list by hand at a fixed 720 by 1280 creates its row views,
        // so getChildAt(0) returns the app's row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        // The chosen app receives the link as its data and is targeted by package.
        Intent opened = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(link, opened.getDataString());
        assertEquals("com.example.news", opened.getPackage());
    }
}
