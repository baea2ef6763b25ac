/*
 * Drives bookmarks end to end through the real UI under Robolectric. Each test starts the app
 * through StartApp and stores bookmarks through App.instance.downloadManager. It then opens
 * screens by tapping main-menu rows and checks both what the views show and what storage holds.
 * HistoryTest shares the static helpers. openFromMenu records every screen it builds in screens,
 * so the @After hook can close them before the app itself. Each user action is followed by settle,
 * because queries run on an io thread and post their results to the main looper.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Bookmark;
import app.settings.BookmarksFragment;
import app.ui.dialog.BookmarkMenuDialog;

import com.web.browser.ui.activity.BookmarksActivity;
import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Bookmarks from the app's start, as the user taps and picks. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * This folder holds the HTML files that the import and export tests write and read back. JUnit
     * deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each test sets this when it launches the app, and StartApp.leave gets it after the test.
     */
    private ActivityController<? extends Activity> controller;

    /** The screens a test opened from the main menu, closed with the app after it. */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void leaveTheApp() {
        closeScreens();
        StartApp.leave(controller);
    }

    static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // A screen that is already destroyed is left alone rather than taken through the
            // lifecycle a second time.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Clearing the list keeps this static field from carrying controllers into the next test,
        // in either of the two classes that use it.
        screens.clear();
    }

    /** Lets the io-thread queries and the main-thread results of a user action run. */
    static void settle() throws InterruptedException {
        // Ten rounds of idling with 50 ms real sleeps give the io thread about half a second to
        // post its results. The final idle runs whatever was posted during the last sleep.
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
        // The popup appears only after settle, so this checks that the tap really opened it before
        // its list is read.
        assertTrue(home.tabListSubscription.isOpened());
        ListView list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        // Without a measure and layout pass the ListView has no child rows. A width of exactly 720
        // and a height of up to 4000 lets every menu row be built.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }

    /** Taps the main-menu entry with this label; the screen it starts is built from its intent. */
    static <A extends Activity> ActivityController<A> openFromMenu(HomeActivity home, String label, Class<A> screen, int requestCode)
            throws Exception {
        ListView list = openMainMenu(home);
        // Only rows that were built are searched. If no label matches, nothing is tapped, and the
        // started-activity checks below then fail.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View title = row.findViewById(R.id.list_item_title);
            if (title != null && label.equals(((TextView) title).getText().toString())) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        // The tap only records the intent for a result; Robolectric starts nothing. The screen is
        // therefore built below from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // setup takes the screen through create, start and resume and makes it visible, so its
        // lists load as they would on a device.
        ActivityController<A> screenController = Robolectric.buildActivity(screen, started.intent).setup();
        screens.add(screenController);
        settle();
        return screenController;
    }

    /** Lays out a list as the screen shows it, so that its rows exist to be tapped. */
    static RecyclerView laidOut(RecyclerView list) {
        // A fixed area of 720 by 1280 bounds how many rows the RecyclerView binds. The child
        // counts checked in the tests assume that every item fits inside it.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The bookmark's menu as the user opens it: the row's menu icon; returns the sheet shown. */
    static View bookmarkMenu(RecyclerView list, int row) {
        laidOut(list).getChildAt(row).findViewById(R.id.bookmark_context_menu).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // getLatestDialog could return an earlier dialog, so the type and showing state are
        // checked before the sheet is used.
        assertTrue(sheet instanceof BookmarkMenuDialog && sheet.isShowing());
        // The menu actions are looked up in the dialog's own decor view, because the sheet's
        // layout lives in the dialog's window and not in the screen's.
        return sheet.getWindow().getDecorView();
    }

    /** Picks the bookmarks screen's menu item and answers its document intent with the file. */
    static void pickFile(ActivityController<BookmarksActivity> screen, int item, String action, File file) throws Exception {
        // A document the user creates comes back as a content Uri of the host's document provider.
        Uri uri = Intent.ACTION_CREATE_DOCUMENT.equals(action)
                ? Uri.parse("content://com.android.externalstorage.documents/document/" + file.getName()) : Uri.fromFile(file);
        // The content resolver shadow hands out a stream on the temp file for this Uri. An export
        // written through the resolver therefore lands in the file that the test reads back.
        shadowOf(App.instance.getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // clickMenuItem calls the screen's menu-item handling directly, without showing the
        // options menu.
        shadowOf(screen.get()).clickMenuItem(item);
        ShadowActivity.IntentForResult picker = shadowOf(screen.get()).getNextStartedActivityForResult();
        // These checks tie each action to its picker: export asks to create a document and import
        // asks to get content, both as text/html.
        assertEquals(action, picker.intent.getAction());
        assertEquals("text/html", picker.intent.getType());
        // Returning RESULT_OK with the Uri as data plays the part of the user choosing the file in
        // the system picker.
        shadowOf(screen.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Twenty settle rounds, about ten seconds, leave time for the file to be read or written
        // and for the outcome to be posted back.
        for (int i = 0; i < 20; i++) {
            settle();
        }
    }

    /** A start with the bookmarks stored, and the bookmarks screen opened from the main menu. */
    private ActivityController<BookmarksActivity> startOnTheBookmarksScreen(Bookmark... bookmarks) throws Exception {
        controller = StartApp.launch("");
        // Each insert is blocked on, so all bookmarks are stored before the screen opens and runs
        // its first load.
        for (Bookmark bookmark : bookmarks) App.instance.downloadManager.insertBookmark(bookmark).toBlocking().first();
        return openFromMenu((HomeActivity) controller.get(), "Bookmarks", BookmarksActivity.class, 224);
    }

    static List<Bookmark> all() {
        // This blocks until the stored list arrives. The import tests expect it newest first by
        // timestamp.
        return App.instance.downloadManager.getBookmarksByFolder(null, -1).toBlocking().first();
    }

    static List<Bookmark> stored(String url) {
        // This blocking URL search tells whether a given page is bookmarked.
        return App.instance.downloadManager.searchBookmarks(url).toBlocking().first();
    }

    @Test
    public void starInTheMainMenuBookmarksThePageAndRemovesIt() throws Exception {
        controller = StartApp.launch("https://example.com/page");
        HomeActivity home = (HomeActivity) controller.get();

        // The star is in the first menu row, and its activated state shows whether the current
        // page is bookmarked. The menu is reopened before the second tap so the star reflects the
        // first tap.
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
        ActivityController<BookmarksActivity> screen = startOnTheBookmarksScreen(
                new Bookmark("Older", "https://older.org/", 1000L), new Bookmark("Newer", "https://newer.org/", 2000L));
        HomeActivity home = (HomeActivity) controller.get();
        RecyclerView list = laidOut(screen.get().findViewById(R.id.bookmark_list));
        assertEquals(2, list.getChildCount());
        assertEquals("Newer", ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_name)).getText().toString());
        assertEquals("https://older.org/", ((TextView) list.getChildAt(1).findViewById(R.id.bookmark_link)).getText().toString());

        // Tapping Older finishes the screen with a result. Robolectric does not deliver that
        // result, so the test hands it to the home activity, which then shows the URL in a single
        // tab.
        list.getChildAt(1).performClick();
        assertTrue(screen.get().isFinishing());
        shadowOf(home).receiveResult(screen.get().getIntent(), Activity.RESULT_OK, shadowOf(screen.get()).getResultIntent());
        settle();
        assertEquals(1, home.tabManager.getAllTabs().size());
        assertEquals("https://older.org/", home.tabManager.currentWebView.getUrl());
    }

    @Test
    public void bookmarkMenuCopiesAddsToFavSitesDeletesWithUndoAndOpens() throws Exception {
        ActivityController<BookmarksActivity> screen = startOnTheBookmarksScreen(
                new Bookmark("Other", "https://other.org/", 500L), new Bookmark("Site", "https://site.org/a", 1000L));
        BookmarksFragment fragment = (BookmarksFragment) screen.get().fragment;
        RecyclerView list = screen.get().findViewById(R.id.bookmark_list);

        bookmarkMenu(list, 0).findViewById(R.id.bookmark_menu_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://site.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View sheet = bookmarkMenu(list, 0);
        assertEquals("Add to favorites", ((TextView) sheet.findViewById(R.id.quick_sites_title)).getText().toString());
        sheet.findViewById(R.id.bookmark_menu_fav_sites).performClick();
        settle();
        // A true result confirms that the tap added the site to the favorites.
        assertTrue(fragment.homePageManager.removeSite("https://site.org/a"));
        assertEquals("Remove from favorites", ((TextView) bookmarkMenu(list, 0).findViewById(R.id.quick_sites_title)).getText().toString());
        // The sheet opened for the label check is dismissed so that the next bookmarkMenu call
        // finds a new latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // Delete, then undo: the row comes back and the bookmark stays stored.
        bookmarkMenu(list, 0).findViewById(R.id.bookmark_menu_delete).performClick();
        settle();
        // The row leaves the list at once, before any choice about undo.
        assertEquals(1, laidOut(list).getChildCount());
        screen.get().getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        assertEquals(2, laidOut(list).getChildCount());
        assertEquals(1, stored("https://site.org/a").size());

        // Delete, and the snackbar times out: the bookmark is gone from storage.
        bookmarkMenu(list, 0).findViewById(R.id.bookmark_menu_delete).performClick();
        // Advancing the main looper clock by five seconds lets the snackbar expire without a real
        // wait.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        assertEquals(1, laidOut(list).getChildCount());
        assertTrue(stored("https://site.org/a").isEmpty());

        // Only Other is left, so row 0 is now Other, and its URL comes back in the result extra.
        bookmarkMenu(list, 0).findViewById(R.id.bookmark_menu_open_new_tab).performClick();
        assertTrue(screen.get().isFinishing());
        assertEquals("https://other.org/", shadowOf(screen.get()).getResultIntent().getStringExtra("new_tab_from_bookmark"));
    }

    @Test
    public void importFromAnHtmlFileTakesEveryLinkOfNestedFolders() throws Exception {
        ActivityController<BookmarksActivity> screen = startOnTheBookmarksScreen();
        File file = new File(tmp.getRoot(), "bookmarks.html");
        // The file mixes nested folders, an empty folder, an icon attribute, a title split over
        // two lines and a DD note without a link. Only the three A elements become bookmarks, and
        // the folders are flattened.
        Files.write(file.toPath(), ("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<DL><p>\n"
                + "<DT><H3 ADD_DATE=\"1\">Folder</H3>\n<DL><p>\n"
                + "    <DT><A HREF=\"https://a.org/\" ADD_DATE=\"1500\" ICON=\"data:image/png;base64,iVBORw0KGgo=\">A</A>\n"
                + "    <DT><H3>Inner</H3>\n    <DL><p><DT><A HREF=\"https://b.org/\" LAST_MODIFIED=\"9\">B\n title</A></DL><p>\n"
                + "</DL><p>\n<DT><A HREF=\"https://c.org/\" ADD_DATE=\"1600\">C</A>\n"
                + "<DT><H3>Empty</H3><DL><p></DL><p>\n<DD>a note, no link\n</DL>\n").getBytes(StandardCharsets.UTF_8));

        // This is taken before the import, as a lower bound for the time given to the link that
        // has no ADD_DATE.
        long before = System.currentTimeMillis();
        pickFile(screen, R.id.import_bookmarks, Intent.ACTION_GET_CONTENT, file);

        List<Bookmark> bookmarks = all();
        assertEquals(3, bookmarks.size());
        // B got the import time, which is far above 1600 and 1500, so B comes first, then C, then
        // A.
        Bookmark b = bookmarks.get(0);
        // Without ADD_DATE the import time is taken; lines of a title are joined.
        assertEquals("B title", b.name);
        assertEquals("https://b.org/", b.url);
        assertTrue(b.timestamp >= before);
        assertEquals("C", bookmarks.get(1).name);
        assertEquals(1600L, bookmarks.get(1).timestamp);
        assertEquals("https://a.org/", bookmarks.get(2).url);
        assertEquals(1500L, bookmarks.get(2).timestamp);
        // The list on screen is reloaded with them.
        assertEquals(3, laidOut(screen.get().findViewById(R.id.bookmark_list)).getChildCount());
    }

    @Test
    public void exportToAnHtmlFileImportsBackToTheSameBookmarks() throws Exception {
        ActivityController<BookmarksActivity> screen = startOnTheBookmarksScreen(
                new Bookmark("Tom & Jerry", "https://a.org/?q=1&r=2", 1000L), new Bookmark("Second", "https://b.org/", 2000L));

        File file = new File(tmp.getRoot(), "export.html");
        pickFile(screen, R.id.export_bookmarks, Intent.ACTION_CREATE_DOCUMENT, file);
        assertEquals("Bookmarks exported", ShadowToast.getTextOfLatestToast());
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.startsWith("<!DOCTYPE NETSCAPE-Bookmark-file-1>"));
        // ADD_DATE holds the stored timestamp as it is: 2000 goes out as 2000 and comes back as
        // 2000.
        assertTrue(html, html.contains("<DT><A HREF=\"https://b.org/\" ADD_DATE=\"2000\">Second</A>"));

        // Storage is emptied so the bookmarks counted after the import can only come from the
        // file.
        App.instance.downloadManager.clearBookmarks().toBlocking().first();
        pickFile(screen, R.id.import_bookmarks, Intent.ACTION_GET_CONTENT, file);
        List<Bookmark> bookmarks = all();
        assertEquals(2, bookmarks.size());
        assertEquals("Second", bookmarks.get(0).name);
        assertEquals("https://b.org/", bookmarks.get(0).url);
        assertEquals(2000L, bookmarks.get(0).timestamp);
        assertEquals("Tom & Jerry", bookmarks.get(1).name);
        assertEquals("https://a.org/?q=1&r=2", bookmarks.get(1).url);
        assertEquals(1000L, bookmarks.get(1).timestamp);
    }

    @Test
    public void nothingToImportOrExportIsReported() throws Exception {
        ActivityController<BookmarksActivity> screen = startOnTheBookmarksScreen();
        File file = new File(tmp.getRoot(), "none.html");
        pickFile(screen, R.id.export_bookmarks, Intent.ACTION_CREATE_DOCUMENT, file);
        assertEquals("Bookmarks not exported", ShadowToast.getTextOfLatestToast());
        // With no bookmarks nothing is written, and the file is never created.
        assertFalse(file.exists());

        // A file with a folder but no links imports nothing, and the screen reports that no
        // bookmarks were found.
        Files.write(file.toPath(), "<DL><p><DT><H3>Only a folder</H3><DL><p></DL></DL>".getBytes(StandardCharsets.UTF_8));
        pickFile(screen, R.id.import_bookmarks, Intent.ACTION_GET_CONTENT, file);
        assertEquals("Bookmarks not found", ShadowToast.getTextOfLatestToast());
        assertTrue(all().isEmpty());
    }
}
