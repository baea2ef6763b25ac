package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import app.model.Bookmark;

import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
}
