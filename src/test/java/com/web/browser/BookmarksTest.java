package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Bookmark;

import com.web.browser.ui.activity.BookmarksActivity;
import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 11, bookmarks: B1-B5 from the app's start, as the user taps and picks. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Lets the io-thread queries and the main-thread results of a user action run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The main menu as the user opens it: a tap on the address bar's menu button. */
    static ListView openMainMenu(HomeActivity home) throws InterruptedException {
        home.addressBarContainer.getMenuBtn().performClick();
        settle();
        assertTrue(home.tabListSubscription.isOpened());
        ListView list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }

    /** Taps the main-menu entry with this label; the screen it starts is built from its intent. */
    static <A extends Activity> ActivityController<A> openFromMenu(HomeActivity home, String label, Class<A> screen, int requestCode)
            throws Exception {
        ListView list = openMainMenu(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View title = row.findViewById(R.id.list_item_title);
            if (title != null && label.equals(((TextView) title).getText().toString())) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        ActivityController<A> screenController = Robolectric.buildActivity(screen, started.intent).setup();
        settle();
        return screenController;
    }

    /** Lays out a list as the screen shows it, so that its rows exist to be tapped. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    static List<Bookmark> stored(String url) {
        return App.instance.downloadManager.searchBookmarks(url).toBlocking().first();
    }

    @Test
    public void starInTheMainMenuBookmarksThePageAndRemovesIt() throws Exception {
        controller = StartApp.launch("https://example.com/page");
        HomeActivity home = (HomeActivity) controller.get();

        View star = openMainMenu(home).getChildAt(0).findViewById(R.id.menu_item_navigation_bookmark);
        assertFalse(star.isActivated());
        star.performClick();
        settle();
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        List<Bookmark> bookmarks = stored("https://example.com/page");
        assertEquals(1, bookmarks.size());
        // The page has no title yet: the bookmark is named by its URL.
        assertEquals("https://example.com/page", bookmarks.get(0).name);

        star = openMainMenu(home).getChildAt(0).findViewById(R.id.menu_item_navigation_bookmark);
        assertTrue(star.isActivated());
        star.performClick();
        settle();
        assertEquals("Bookmark deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("https://example.com/page").isEmpty());
    }

    @Test
    public void bookmarksScreenListsThemAndOpensOneInANewTab() throws Exception {
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        App.instance.downloadManager.insertBookmark(new Bookmark("Older", "https://older.org/", 1000L)).toBlocking().first();
        App.instance.downloadManager.insertBookmark(new Bookmark("Newer", "https://newer.org/", 2000L)).toBlocking().first();

        ActivityController<BookmarksActivity> screen = openFromMenu(home, "Bookmarks", BookmarksActivity.class, 224);
        RecyclerView list = laidOut(screen.get().findViewById(R.id.bookmark_list));
        assertEquals(2, list.getChildCount());
        assertEquals("Newer", ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_name)).getText().toString());
        assertEquals("https://older.org/", ((TextView) list.getChildAt(1).findViewById(R.id.bookmark_link)).getText().toString());

        list.getChildAt(1).performClick();
        assertTrue(screen.get().isFinishing());
        shadowOf(home).receiveResult(screen.get().getIntent(), Activity.RESULT_OK, shadowOf(screen.get()).getResultIntent());
        settle();
        assertEquals(1, home.tabManager.getAllTabs().size());
        assertEquals("https://older.org/", home.tabManager.currentWebView.getUrl());
    }
}
