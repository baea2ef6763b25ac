/*
 * Drives the history screen and the no-history setting through the real UI, reusing openFromMenu,
 * laidOut, settle and closeScreens from BookmarksTest. Each test launches the app and writes three
 * visits straight into downloadManager. It then opens History or Settings from the main menu and
 * checks both the rows on screen and the stored entries. After each test the opened screens are
 * closed first, then the home activity.
 */
package com.web.browser;

import static com.web.browser.BookmarksTest.laidOut;
import static com.web.browser.BookmarksTest.openFromMenu;
import static com.web.browser.BookmarksTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UrlSuggestion;
import app.settings.SettingsFragment;
import app.ui.dialog.HistoryMenuSheet;

import com.web.browser.ui.activity.HistoryActivity;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.SettingsActivity;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** History from the app's start, as the user taps. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        BookmarksTest.closeScreens();
        // This class tears down the home controller itself rather than through StartApp. The one
        // second of looper time lets posted work finish.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The app starts with these pages visited: Alpha and Beta today, Gamma in 2020. */
    private HomeActivity startWithHistory() throws Exception {
        controller = StartApp.launch("");
        long now = System.currentTimeMillis();
        // The visits are inserted oldest first. Two fall on the current day and one far in the
        // past, which gives two day headers.
        visit("Gamma", "https://gamma.net/", 1578000000000L);
        visit("Beta", "https://beta.org/b", now - 1000L);
        visit("Alpha", "https://alpha.com/", now);
        return (HomeActivity) controller.get();
    }

    private static void visit(String title, String url, long time) {
        // Each insert is blocked on, so the screen opened afterwards sees all three entries.
        App.instance.downloadManager.insertHistory(new UrlSuggestion("", title, url, time, 1)).toBlocking().first();
    }

    private static List<UrlSuggestion> stored() {
        // The stored entries come back newest first; the undo check relies on this when it reads
        // entry 0.
        return App.instance.downloadManager.getHistoryPage(true, false, 100L).toBlocking().first();
    }

    private static String text(RecyclerView list, int row, int id) {
        // The list is laid out on every call so that the rows reflect the adapter's latest change.
        return ((TextView) laidOut(list).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The entry's menu as the user opens it: the row's menu button; returns the sheet shown. */
    private static View entryMenu(RecyclerView list, int row) throws InterruptedException {
        // settle, rather than a single idle, gives the sheet time to appear with its labels filled
        // before the test reads them.
        laidOut(list).getChildAt(row).findViewById(R.id.historyMenuBtn).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof HistoryMenuSheet && sheet.isShowing());
        return sheet.getWindow().getDecorView();
    }

    @Test
    public void historyScreenListsSearchesAndOpensAnEntry() throws Exception {
        HomeActivity home = startWithHistory();
        ActivityController<HistoryActivity> screen = openFromMenu(home, "History", HistoryActivity.class, 227);
        RecyclerView list = screen.get().recyclerView;

        // Newest first, under a header per day.
        assertEquals(5, laidOut(list).getChildCount());
        assertEquals("Today", text(list, 0, R.id.titleLabel));
        assertEquals("Alpha", text(list, 1, R.id.historyTitle));
        assertEquals("https://beta.org/b", text(list, 2, R.id.historySubtitle));
        assertEquals("Gamma", text(list, 4, R.id.historyTitle));

        // The search matches titles and URLs, ignoring case; headers drop out.
        screen.get().searchView.setQuery("BETA", false);
        settle();
        // Only Beta matches BETA, and no header is shown while searching, so there is one row.
        assertEquals(1, laidOut(list).getChildCount());
        assertEquals("Beta", text(list, 0, R.id.historyTitle));
        screen.get().searchView.setQuery("", false);
        settle();
        // Clearing the query brings back the headers and all three entries.
        assertEquals(5, laidOut(list).getChildCount());

        // Row 2 is Beta. Robolectric does not deliver the finished screen's result, so the test
        // hands it to the home activity, which opens Beta in one tab.
        laidOut(list).getChildAt(2).performClick();
        assertTrue(screen.get().isFinishing());
        shadowOf(home).receiveResult(screen.get().getIntent(), Activity.RESULT_OK, shadowOf(screen.get()).getResultIntent());
        settle();
        assertEquals(1, home.tabManager.getAllTabs().size());
        assertEquals("https://beta.org/b", home.tabManager.currentWebView.getUrl());
    }

    @Test
    public void entryMenuAddsFavSiteAndBookmarkCopiesSharesAndOpens() throws Exception {
        HomeActivity home = startWithHistory();
        ActivityController<HistoryActivity> screen = openFromMenu(home, "History", HistoryActivity.class, 227);
        RecyclerView list = screen.get().recyclerView;

        View sheet = entryMenu(list, 2);
        // The sheet's title shows only the host, without the scheme or the path.
        assertEquals("beta.org", ((TextView) sheet.findViewById(R.id.history_menu_title)).getText().toString());
        sheet.findViewById(R.id.history_menu_fav_sites).performClick();
        settle();
        // A true result confirms that the favorites tap stored Beta's URL.
        assertTrue(screen.get().bookmarkStore.removeSite("https://beta.org/b"));

        sheet = entryMenu(list, 2);
        assertEquals("Remove from favorites", ((TextView) sheet.findViewById(R.id.fav_sites_title)).getText().toString());
        assertEquals("Bookmark", ((TextView) sheet.findViewById(R.id.history_menu_bookmark_title)).getText().toString());
        // The label Bookmark means the entry is not bookmarked yet. The tap adds a bookmark named
        // after the entry's title.
        sheet.findViewById(R.id.history_menu_bookmark).performClick();
        settle();
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        assertEquals("Beta", BookmarksTest.stored("https://beta.org/b").get(0).name);

        sheet = entryMenu(list, 2);
        assertEquals("Remove bookmark", ((TextView) sheet.findViewById(R.id.history_menu_bookmark_title)).getText().toString());
        // The same item now removes the bookmark it added before.
        sheet.findViewById(R.id.history_menu_bookmark).performClick();
        settle();
        assertTrue(BookmarksTest.stored("https://beta.org/b").isEmpty());

        entryMenu(list, 2).findViewById(R.id.history_menu_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://beta.org/b", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        entryMenu(list, 2).findViewById(R.id.history_menu_share).performClick();
        // Share starts a chooser, and the chooser's EXTRA_INTENT carries the SEND intent with the
        // URL as its text.
        Intent chooser = shadowOf(screen.get()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://beta.org/b", share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 1 is Alpha. Open returns Alpha's URL in the new_tab_from_history extra.
        entryMenu(list, 1).findViewById(R.id.history_menu_open).performClick();
        assertEquals("https://alpha.com/", shadowOf(screen.get()).getResultIntent().getStringExtra("new_tab_from_history"));
    }

    @Test
    public void deletingAnEntryFromItsMenuCanBeUndone() throws Exception {
        HomeActivity home = startWithHistory();
        ActivityController<HistoryActivity> screen = openFromMenu(home, "History", HistoryActivity.class, 227);
        RecyclerView list = screen.get().recyclerView;

        // Deleting Alpha takes it off the screen and out of storage at once. Beta moves up to row
        // 1, and two entries remain stored.
        entryMenu(list, 1).findViewById(R.id.history_menu_delete).performClick();
        settle();
        assertEquals(4, laidOut(list).getChildCount());
        assertEquals("Beta", text(list, 1, R.id.historyTitle));
        assertEquals(2, stored().size());

        // Undo puts Alpha back both on screen and in storage, and Alpha is again the newest stored
        // entry.
        screen.get().getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        settle();
        assertEquals(5, laidOut(list).getChildCount());
        assertEquals("Alpha", text(list, 1, R.id.historyTitle));
        assertEquals("https://alpha.com/", stored().get(0).url);
        assertEquals(3, stored().size());

        // A swipe to the right deletes too.
        View row = laidOut(list).getChildAt(2);
        // All touches go through the vertical middle of Beta's row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 10, then makes ten moves of 60 px each, 10 ms apart, and lifts
        // at x 610. This is a fast 600 px drag to the right.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 610, y, 0));
        // Two seconds of looper time let the swipe finish before the list is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
        assertEquals(4, laidOut(list).getChildCount());
        // Alpha stays at row 1, so the swiped entry removed is Beta.
        assertEquals("Alpha", text(list, 1, R.id.historyTitle));
        assertEquals(2, stored().size());
    }

    @Test
    public void clearAllHistoryAfterConfirming() throws Exception {
        HomeActivity home = startWithHistory();
        ActivityController<HistoryActivity> screen = openFromMenu(home, "History", HistoryActivity.class, 227);

        screen.get().findViewById(R.id.historyCleanBtn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The confirmation uses a custom layout, so its positive button is found by id. That
        // button is what clears the history.
        confirm.findViewById(R.id.confirmPositiveButton).performClick();
        settle();
        assertTrue(stored().isEmpty());
        // With nothing left, the list has no rows and the empty view is shown.
        assertEquals(0, laidOut(screen.get().recyclerView).getChildCount());
        assertEquals(View.VISIBLE, screen.get().emptyView.getVisibility());
    }

    @Test
    public void noHistorySettingClearsTheHistoryAndStopsRecording() throws Exception {
        HomeActivity home = startWithHistory();
        ActivityController<SettingsActivity> settings = openFromMenu(home, "Settings", SettingsActivity.class, 226);
        SettingsFragment fragment = (SettingsFragment) settings.get().fragment;
        // The preference is found by the same string resource key that the app uses.
        SwitchPreferenceCompat noHistory = fragment.findPreference(home.getString(R.string.key_no_browsing_history));
        assertFalse(noHistory.isChecked());

        // Switching it on asks first: cancel leaves it off and the history kept.
        noHistory.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(noHistory.isChecked());
        assertEquals(3, stored().size());

        // "Clear": the history goes and the switch is on.
        noHistory.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(noHistory.isChecked());
        assertTrue(stored().isEmpty());

        // A page the user then opens and the WebView finishes loading is not recorded.
        home.openUrl("https://example.com/", "test", true);
        settle();
        CustomWebView tab = home.tabManager.currentWebView;
        // Robolectric's WebView loads nothing, so the client's page-finished callback is called
        // directly to stand for the finished load.
        shadowOf(tab).getWebViewClient().onPageFinished(tab, "https://example.com/");
        settle();
        assertTrue(stored().isEmpty());
    }
}
