/*
 * Drives downloads end to end from a launched home screen. A page opened from a loopback web
 * server hands a file link to the WebView's download listener. The dialogs the app shows (ask,
 * HTML warning, existing file, large file) are confirmed by tapping, and the download service
 * writes the bytes into a media provider. Outcomes are read from the stored download list,
 * notifications, snackbars and the downloads screen, with DownloadHost.await polling until each
 * condition holds. open sets web, media, controller and home for the other helpers, nextDialog
 * keeps shownDialog so each call returns a newly shown dialog, and tearDown stops the servers and
 * leaves the screens.
 */
package com.web.browser.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwner;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.SwitchPreferenceCompat;

import app.download.model.DownloadData;
import app.settings.SettingsFragment;
import app.util.FileUtils;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.DownloadsActivity;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.SettingsActivity;
import com.web.browser.ui.widgets.CustomWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import iron.web.jalepano.browser.R;
import standin.StandInServer;

/**
 * The download jobs from the app's start: a file on a web server on loopback is fetched by the
 * app's own engine and its bytes end in the public Downloads (MediaStore).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * Each of these is set by whichever helper or test starts it and may stay null. tearDown
     * checks web and slow for null and hands screen and controller to StartApp.leave.
     */
    private ActivityController<? extends Activity> controller;
    private StandInServer web;
    private DownloadHost.SlowServer slow;
    private ActivityController<DownloadsActivity> screen;
    private DownloadHost.MediaProvider media;
    private HomeActivity home;

    @After
    public void tearDown() throws Exception {
        if (web != null) web.stop();
        if (slow != null) slow.close();
        StartApp.leave(screen, controller);
    }

    @Test
    public void pageDownloadIsAskedThenFetchedIntoDownloads() throws Exception {
        // 70,000 bytes, taken through the whole ask-and-wait flow of downloadFromPage.
        byte[] bytes = DownloadHost.bytes(70_000);
        DownloadData done = downloadFromPage("report.bin", bytes);

        // Status 1 is the value finished() requires, so this is the completed download.
        assertEquals(1, done.status);
        assertEquals("report.bin", done.name);
        // _display_name is the MediaStore column for the name shown to users; the first provider
        // row belongs to this file.
        assertEquals("report.bin", media.rows.get(0).getAsString("_display_name"));
        assertArrayEquals(bytes, media.bytes(Uri.parse(done.path)));
        assertTrue(done.path.startsWith("content://media/"));
        // The result snackbar on the page's screen, and the finished notification.
        assertTrue(shown(home, "report.bin was downloaded"));
        // The notification is found by its title, the file name.
        Notification notification = notification("report.bin");
        assertEquals("report.bin was downloaded", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void externalEngineSettingHandsTheLinkToAnAppChooser() throws Exception {
        // Only the server's URLs are used here; no bytes are fetched.
        web = DownloadHost.serve("report.bin", DownloadHost.bytes(100));
        controller = StartApp.launch(DownloadHost.url(web, "page.html"));
        home = (HomeActivity) controller.get();
        // Flipping the internal-engine switch makes the app hand links to another app instead of
        // its own service, as the asserts below show.
        switchInSettings(R.string.key_download_internal);

        // The listener is called as the WebView would call it, with a 100-byte length matching the
        // served file.
        shadowOf(home.tabManager.currentWebView).getDownloadListener().onDownloadStart(DownloadHost.url(web, "report.bin"),
                "Mozilla/5.0", "attachment", "application/octet-stream", 100);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DownloadHost.url(web, "report.bin"), view.getDataString());
        // The VIEW intent carries download_link set to true, the same extra
        // anotherAppsDownloadLinkIsFetchedWithoutOpeningATab sends into the app.
        assertTrue(view.getBooleanExtra("download_link", false));
        // No service was started, so the app's own engine took no part.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void notificationTapOpensTheDownloadsScreenThatListsSearchesAndOpensTheFile() throws Exception {
        byte[] bytes = DownloadHost.bytes(4096);
        downloadFromPage("notes.pdf", bytes);
        DownloadsActivity downloads = fromNotification("notes.pdf");
        RecyclerView list = downloads.recyclerView;
        View row = row(list, "notes.pdf");
        assertEquals("notes.pdf", ((TextView) row.findViewById(R.id.downloadName)).getText().toString());
        // 4096 bytes show as 4 KB, followed by the host of the download URL.
        assertEquals("4 KB - 127.0.0.1", ((TextView) row.findViewById(R.id.downloadUrl)).getText().toString());

        // Search: the query filters the rows by name.
        downloads.searchView.setQuery("zip", false);
        // setQuery with false does not submit, yet the list filters as the text changes. zip
        // matches no name, so the wait is for zero rows.
        DownloadHost.await(() -> downloads.adapter.getItemCount() == 0);
        downloads.searchView.setQuery("NOTES", false);
        // NOTES in capitals still finds notes.pdf, so the filter ignores case.
        DownloadHost.await(() -> downloads.adapter.getItemCount() == 1);

        // A tap opens the file with a viewer app through a chooser; the viewer reads the bytes.
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.ViewActivity");
        ShadowPackageManager pm = shadowOf(downloads.getPackageManager());
        // A viewer activity that takes VIEW for any type is registered, so the open intent
        // resolves to an app.
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(viewer, filter);
        row(list, "notes.pdf").performClick();
        // The open goes through a chooser whose EXTRA_INTENT is the VIEW intent.
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Reading the VIEW intent's data through media gives the downloaded bytes, so the intent
        // points at the stored file.
        assertArrayEquals(bytes, media.bytes(view.getData()));

        // The menu's system folder: the system's downloads app.
        shadowOf(downloads).clickMenuItem(R.id.action_open_folder);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void htmlPageIsDownloadedOnlyAfterTheWebPageWarning() throws Exception {
        byte[] page = "<html><body>saved page</body></html>".getBytes("UTF-8");
        open("index.html", page);
        pageDownloads("index.html", page.length);
        confirmAsk("index.html");
        // The first dialog was the ask. The HTML warning comes after it, and nothing is stored
        // until it is confirmed.
        Dialog warning = nextDialog();
        assertEquals("This link leads to a web page (HTML). Download it as a file, or open it as a page?", text(warning, R.id.confirmation_bottom_dialog_description));
        assertTrue(stored().isEmpty());
        warning.findViewById(R.id.confirmPositiveButton).performClick();
        DownloadHost.await(() -> finished("index.html"));
        assertArrayEquals(page, media.bytes(Uri.parse(stored().get(0).path)));
    }

    @Test
    public void withTheAskHtmlAndOverwriteSwitchesOffAPageIsDownloadedAtOnce() throws Exception {
        byte[] page = "<html><body>saved page</body></html>".getBytes("UTF-8");
        open("index.html", page);
        // A 3-byte file already named index.html sits in Downloads. With the overwrite check off,
        // it raises no dialog.
        Files.write(new File(FileUtils.getDownloadsDir(), "index.html").toPath(), new byte[]{1, 2, 3});
        // Each key is one switch, flipped once on the settings screen.
        switchInSettings(R.string.key_ask_before_download, R.string.key_warn_html_file_download, R.string.key_check_file_overwrite);
        pageDownloads("index.html", page.length);
        // The wait is for the single record to reach status 1, the finished value used by
        // finished().
        DownloadHost.await(() -> stored().size() == 1 && stored().get(0).status == 1);
        // No dialog of any kind appeared in this run, so the ask, HTML and existing-file checks
        // were all skipped.
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(page, media.bytes(Uri.parse(stored().get(0).path)));
    }

    @Test
    public void sameNameInTheDownloadsFolderAsksAgainAndSavesUnderANumberedName() throws Exception {
        byte[] bytes = DownloadHost.bytes(5000);
        open("a.pdf", bytes);
        // The 3-byte file takes the name a.pdf, so after the ask the app asks again about the
        // existing file.
        Files.write(new File(FileUtils.getDownloadsDir(), "a.pdf").toPath(), new byte[]{1, 2, 3});
        pageDownloads("a.pdf", bytes.length);
        confirmAsk("a.pdf");
        Dialog again = nextDialog();
        assertEquals("File exists", text(again, R.id.confirmation_bottom_dialog_title));
        assertEquals("a.pdf is already in Downloads. Do you want to download it again?",
                text(again, R.id.confirmation_bottom_dialog_description));
        again.findViewById(R.id.confirmPositiveButton).performClick();
        // The new copy gets (1) before the extension: a.pdf is saved as a(1).pdf.
        DownloadHost.await(() -> finished("a(1).pdf"));
        assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));
    }

    @Test
    public void takenNameWithoutAnExtensionIsSavedUnderANumberedName() throws Exception {
        byte[] bytes = DownloadHost.bytes(3000);
        // This server's response names the file README in its Content-Disposition header, with no
        // extension.
        slow = new DownloadHost.SlowServer(bytes, "Content-Disposition: attachment; filename=\"README\"\r\n");
        slow.stall = false;
        open("page.bin", bytes);
        // Ask-before is turned off in the stored preferences, so the one dialog below is the
        // existing-file one.
        home.preferences.putBoolean(home.getString(R.string.key_ask_before_download), false);
        Files.write(new File(FileUtils.getDownloadsDir(), "README").toPath(), new byte[]{1, 2, 3});
        // downloadFile is called with a URL whose path gives no file name, so the name comes from
        // the header.
        DownloadService.downloadFile(home, slow.url("get?id=8"));
        nextDialog().findViewById(R.id.confirmPositiveButton).performClick();
        // Without an extension, the number goes at the end: README becomes README(1).
        DownloadHost.await(() -> finished("README(1)"));
        assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));
    }

    @Test
    public void fileOver30MibOffWifiWaitsForContinueAnyway() throws Exception {
        // 30 * 1024 * 1024 + 1 is 31,457,281 bytes, one byte over 30 MiB.
        // sizeCheckLetsUpTo30MibOrAnyFileOnWifiThrough uses exactly 31,457,280 bytes and gets
        // through.
        byte[] bytes = DownloadHost.bytes(30 * 1024 * 1024 + 1);
        open("big.zip", bytes);
        // Settings: large files only on Wi-Fi; the device is on mobile data.
        switchInSettings(R.string.key_wi_fi_download);
        // The active network is reported as connected mobile data, not Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        pageDownloads("big.zip", bytes.length);
        confirmAsk("big.zip");
        Dialog large = nextDialog();
        // The dialog gives the size as 30 MB and waits; nothing is stored yet.
        assertEquals("This file is large (30 MB). Download it over mobile data?", text(large, R.id.confirmation_bottom_dialog_description));
        assertTrue(stored().isEmpty());
        large.findViewById(R.id.confirmPositiveButton).performClick();
        DownloadHost.await(() -> finished("big.zip"));
        assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));
    }

    @Test
    public void rowCancelStopsARunningDownloadAndReDownloadFetchesItAgain() throws Exception {
        byte[] bytes = DownloadHost.bytes(200_000);
        // This server keeps the transfer running, so it can be cancelled midway.
        slow = new DownloadHost.SlowServer(bytes);
        media = DownloadHost.media();
        controller = StartApp.launch(slow.url("page.html"));
        home = (HomeActivity) controller.get();
        // A name containing / is passed by pageDownloads as the whole URL, here a URL on the slow
        // server.
        pageDownloads(slow.url("movie.mp4"), bytes.length);
        confirmAsk("movie.mp4");
        // In progress: the service is in the foreground with its notification, the page's screen
        // offers the downloads screen.
        DownloadHost.await(() -> stored().size() == 1 && shown(home, "Go to downloads"));
        // The service's foreground notification is titled with the file name.
        Notification progress = shadowOf(DownloadHost.service()).getLastForegroundNotification();
        assertEquals("movie.mp4", progress.extras.getString(Notification.EXTRA_TITLE));
        find(home.getWindow().getDecorView(), "Go to downloads").performClick();
        // Tapping the action starts the downloads screen, and screen() builds it from the recorded
        // intent.
        DownloadsActivity downloads = screen(shadowOf(home).getNextStartedActivity());
        DownloadHost.await(() -> row(downloads.recyclerView, "movie.mp4") != null);
        View cancel = row(downloads.recyclerView, "movie.mp4").findViewById(R.id.downloadCancelBtn);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        // After cancel, the record moves to status 4 and the partial file is removed from the
        // Downloads folder.
        DownloadHost.await(() -> stored().get(0).status == 4 && !new File(FileUtils.getDownloadsDir(), "movie.mp4").exists());
        // The service holds no subscription, so no transfer is running.
        assertTrue(DownloadHost.service().downloadSubscriptions.isEmpty());
        // With the file gone, the row shows File missing in place of the size.
        assertEquals("File missing - 127.0.0.1",
                ((TextView) row(downloads.recyclerView, "movie.mp4").findViewById(R.id.downloadUrl)).getText().toString());

        // The row's menu: Re-download (the file is missing), asked again, fetched whole.
        row(downloads.recyclerView, "movie.mp4").findViewById(R.id.downloadsItemMenu).performClick();
        Dialog menu = nextDialog();
        // Open is hidden while the file is missing; Re-download is offered instead.
        assertEquals(View.GONE, menu.findViewById(R.id.download_menu_open).getVisibility());
        // stall is cleared before the re-download so the second transfer can finish.
        slow.stall = false;
        menu.findViewById(R.id.download_menu_redownload).performClick();
        confirmAsk("movie.mp4");
        DownloadHost.await(() -> stored().get(0).status == 1);
        assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));
    }

    @Test
    public void itemMenuSharesCopiesTheUrlAndDeletesTheFile() throws Exception {
        byte[] bytes = DownloadHost.bytes(8192);
        downloadFromPage("paper.pdf", bytes);
        DownloadsActivity downloads = fromNotification("paper.pdf");
        // The URI is kept before deleting so the provider can be queried for it afterwards.
        Uri file = Uri.parse(stored().get(0).path);

        menu(downloads, "paper.pdf").findViewById(R.id.download_menu_share).performClick();
        // Share goes through a chooser, and its EXTRA_INTENT is the SEND intent.
        Intent share = shadowOf(downloads).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // EXTRA_STREAM is the stored file's URI, and its bytes are the downloaded ones.
        assertArrayEquals(bytes, media.bytes(share.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals("application/pdf", share.getType());
        assertEquals("paper.pdf", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The read-permission flag lets the receiving app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        menu(downloads, "paper.pdf").findViewById(R.id.download_menu_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) downloads.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy URL puts the download's source URL on the clipboard.
        assertEquals(DownloadHost.url(web, "paper.pdf"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(downloads, "paper.pdf").findViewById(R.id.download_menu_delete_file).performClick();
        // Delete file asks for confirmation first.
        nextDialog().findViewById(R.id.confirmPositiveButton).performClick();
        DownloadHost.await(() -> stored().isEmpty());
        assertNull(row(downloads.recyclerView, "paper.pdf"));
        // The provider returns no row for the old URI, so the file itself is gone, not just the
        // record.
        assertEquals(0, media.query(file, new String[]{"_size"}, null, null, null).getCount());
    }

    @Test
    public void deleteOffersUndoAndClearAllEmptiesTheList() throws Exception {
        byte[] bytes = DownloadHost.bytes(6000);
        downloadFromPage("song.mp3", bytes);
        DownloadsActivity downloads = fromNotification("song.mp3");

        // The plain delete item removes only the record and shows a snackbar with Undo.
        menu(downloads, "song.mp3").findViewById(R.id.download_menu_delete).performClick();
        DownloadHost.await(() -> stored().isEmpty() && shown(downloads, "Download removed"));
        assertNull(row(downloads.recyclerView, "song.mp3"));
        find(downloads.getWindow().getDecorView(), "Undo").performClick();
        DownloadHost.await(() -> stored().size() == 1 && row(downloads.recyclerView, "song.mp3") != null);
        // The file stayed where it was.
        assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));

        // Clear all asks before removing every record.
        downloads.cleanButton.performClick();
        nextDialog().findViewById(R.id.confirmPositiveButton).performClick();
        DownloadHost.await(() -> stored().isEmpty());
        assertNull(row(downloads.recyclerView, "song.mp3"));
    }

    @Test
    public void directDownloadByUrlFromTheDownloadsScreen() throws Exception {
        byte[] bytes = DownloadHost.bytes(12_000);
        open("table.csv", bytes);
        // The main menu's Downloads item starts the screen.
        com.web.browser.MainMenu.pick(home, app.ui.adapter.MenuAdapter.MenuItemType.DOWNLOADS);
        DownloadsActivity downloads = screen(shadowOf(home).getNextStartedActivity());
        // The direct button opens a dialog with a text field for a URL.
        downloads.directButton.performClick();
        Dialog direct = nextDialog();
        ((TextView) direct.findViewById(R.id.dialog_edit_text)).setText(DownloadHost.url(web, "table.csv"));
        ((AlertDialog) direct).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The URL typed into the dialog goes through the same ask dialog as a page link.
        confirmAsk("table.csv");
        DownloadHost.await(() -> stored().size() == 1 && stored().get(0).status == 1 && row(downloads.recyclerView, "table.csv") != null);
        assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));
    }

    @Test
    public void anotherAppsDownloadLinkIsFetchedWithoutOpeningATab() throws Exception {
        byte[] bytes = DownloadHost.bytes(9000);
        web = DownloadHost.serve("setup.zip", bytes);
        media = DownloadHost.media();
        controller = StartApp.launch("");
        home = (HomeActivity) controller.get();
        // A VIEW intent with the download_link extra, as the external-engine setting produces,
        // plus a mime_type extra.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse(DownloadHost.url(web, "setup.zip")))
                .putExtra("download_link", true).putExtra("mime_type", "application/zip");
        // newIntent hands it to the running home screen, which downloads it without adding a tab.
        controller.newIntent(other);
        confirmAsk("setup.zip");
        DownloadHost.await(() -> finished("setup.zip"));
        assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));
        assertEquals(0, home.tabManager.getAllTabs().size());
    }

    @Test
    public void unfinishedDownloadIsDroppedWhenTheAppStartsAgain() throws Exception {
        byte[] bytes = DownloadHost.bytes(100_000);
        slow = new DownloadHost.SlowServer(bytes);
        media = DownloadHost.media();
        controller = StartApp.launch(slow.url("page.html"));
        home = (HomeActivity) controller.get();
        pageDownloads(slow.url("video.mkv"), bytes.length);
        confirmAsk("video.mkv");
        File partial = new File(FileUtils.getDownloadsDir(), "video.mkv");
        // Status 2 together with the partial file on disk is the mid-transfer state the restart
        // interrupts.
        DownloadHost.await(() -> stored().size() == 1 && stored().get(0).status == 2 && partial.exists());

        // The process ends mid-transfer; the system starts the app again.
        App next = new App();
        next.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        try {
            next.onCreate();
            // That onCreate removes the unfinished record and its partial file.
            DownloadHost.await(() -> stored().isEmpty() && !partial.exists());
        } finally {
            // ProcessLifecycleOwner is process-wide, so the second App's observer is removed from
            // it. App.instance is pointed back at the test's application for later code.
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(next.lifecycleObserver);
            App.instance = (App) RuntimeEnvironment.getApplication();
        }
    }

    /**
     * D1's steps from the app's start: a page on a loopback web server starts the download of a file
     * there, the user confirms the ask-before dialog, and the engine finishes it.
     */
    private DownloadData downloadFromPage(String name, byte[] bytes) throws Exception {
        open(name, bytes);
        pageDownloads(name, bytes.length);
        confirmAsk(name);
        DownloadHost.await(() -> finished(name));
        // finished() requires exactly one record, so get(0) is this download.
        return stored().get(0);
    }

    @Test
    public void base64ImageOfAPageIsSavedDecoded() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
        media = DownloadHost.media();
        controller = StartApp.launch("https://www.example.com/gallery.html");
        home = (HomeActivity) controller.get();
        // NO_WRAP keeps line breaks out of the data URL. No ask dialog is confirmed for it, and
        // the wait goes straight to the record and snackbar.
        pageDownloads("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), png.length);
        DownloadHost.await(() -> stored().size() == 1 && shown(home, " was downloaded"));
        DownloadData saved = stored().get(0);
        // The name is generated: img_ at the start and .png at the end.
        assertTrue(saved.name, saved.name.startsWith("img_") && saved.name.endsWith(".png"));
        assertEquals(1, saved.status);
        assertArrayEquals(png, media.bytes(Uri.parse(saved.path)));
    }

    // ---- the rules under the jobs ----

    @Test
    public void fileNameComesFromTheHeaderTheUrlTheTypeOrTheFirstBytes() throws Exception {
        // named answers with a Content-Disposition and a content type, and untyped adds no extra
        // headers; the second download goes to web.
        byte[] bytes = DownloadHost.bytes(3000);
        byte[] png = DownloadHost.bytes(3000);
        System.arraycopy(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, 0, png, 0, 4);
        DownloadHost.SlowServer named = new DownloadHost.SlowServer(bytes,
                "Content-Type: application/pdf\r\nContent-Disposition: attachment; filename=\"../q%20r.pdf\"; size=3000\r\n");
        DownloadHost.SlowServer untyped = new DownloadHost.SlowServer(png, "");
        // stall is cleared on both servers so each transfer can finish.
        named.stall = untyped.stall = false;
        try {
            open("report.bin", bytes);
            home.preferences.putBoolean(home.getString(R.string.key_ask_before_download), false);
            DownloadService.downloadFile(home, named.url("get?id=7"));
            // The header's ../q%20r.pdf keeps only its last path part and is decoded, %20 becoming
            // a space: q r.pdf.
            DownloadHost.await(() -> finished("q r.pdf"));
            assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));
            // No name in the URL: the content type's extension (application/octet-stream: exe).
            DownloadService.downloadFile(home, DownloadHost.url(web, "report.bin").replace("report.bin", "blob"));
            // stored() lists the newest first: with two records, get(0) is the one just started.
            DownloadHost.await(() -> stored().size() == 2 && stored().get(0).status == 1);
            assertTrue(stored().get(0).name, stored().get(0).name.matches("data_.+\\.exe"));
            // Neither: the first bytes (a PNG signature); they stay the file's first bytes.
            DownloadService.downloadFile(home, untyped.url("picture"));
            DownloadHost.await(() -> stored().size() == 3 && stored().get(0).status == 1);
            assertTrue(stored().get(0).name, stored().get(0).name.matches("data_.+\\.png"));
            assertArrayEquals(png, media.bytes(Uri.parse(stored().get(0).path)));
        } finally {
            named.close();
            untyped.close();
        }
    }

    @Test
    public void sizeCheckLetsUpTo30MibOrAnyFileOnWifiThrough() throws Exception {
        // Exactly 30 * 1024 * 1024 = 31,457,280 bytes on mobile data, with the Wi-Fi setting on,
        // finishes without a dialog.
        byte[] bytes = DownloadHost.bytes(30 * 1024 * 1024);
        open("limit.zip", bytes);
        home.preferences.putBoolean(home.getString(R.string.key_ask_before_download), false);
        home.preferences.putBoolean(home.getString(R.string.key_wi_fi_download), true);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        pageDownloads("limit.zip", bytes.length);
        DownloadHost.await(() -> finished("limit.zip"));

        byte[] over = DownloadHost.bytes(30 * 1024 * 1024 + 1);
        DownloadHost.SlowServer big = new DownloadHost.SlowServer(over);
        big.stall = false;
        try {
            // On Wi-Fi, a file one byte over that limit goes through as well.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // (The page's tab, opened only for the first download, has closed.)
            DownloadService.downloadFile(home, big.url("over.zip"));
            DownloadHost.await(() -> stored().size() == 2 && stored().get(0).status == 1);
            assertEquals("over.zip", stored().get(0).name);
            assertArrayEquals(over, media.bytes(Uri.parse(stored().get(0).path)));
            // No dialog appeared in this test at all.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            big.close();
        }
    }

    @Test
    public void droppedTransferMarksTheDownloadFailedAndReportsIt() throws Exception {
        slow = new DownloadHost.SlowServer(DownloadHost.bytes(50_000));
        // With cut set, the test expects the transfer to fail: status 3, a failure snackbar and a
        // not-downloaded notification.
        slow.cut = true;
        media = DownloadHost.media();
        controller = StartApp.launch(slow.url("page.html"));
        home = (HomeActivity) controller.get();
        pageDownloads(slow.url("clip.avi"), 50_000);
        confirmAsk("clip.avi");
        DownloadHost.await(() -> stored().size() == 1 && stored().get(0).status == 3 && shown(home, "Download of clip.avi failed"));
        assertEquals("clip.avi was not downloaded", notification("clip.avi").extras.getString(Notification.EXTRA_TEXT));
        assertTrue(DownloadHost.service().downloadSubscriptions.isEmpty());
        // A failed download leaves no row in the media provider.
        assertTrue(media.rows.isEmpty());
    }

    /** The downloads screen the finished download's notification opens. */
    private DownloadsActivity fromNotification(String name) throws InterruptedException {
        // The notification's content intent is delivered to home as a new intent, and home starts
        // the downloads screen.
        controller.newIntent(shadowOf(notification(name).contentIntent).getSavedIntent());
        DownloadsActivity downloads = screen(shadowOf(home).getNextStartedActivity());
        DownloadHost.await(() -> row(downloads.recyclerView, name) != null);
        return downloads;
    }

    private DownloadsActivity screen(Intent intent) {
        assertEquals(DownloadsActivity.class.getName(), intent.getComponent().getClassName());
        // Kept in the screen field so tearDown hands it to StartApp.leave.
        screen = Robolectric.buildActivity(DownloadsActivity.class, intent).setup();
        return screen.get();
    }

    /** The menu of the file's row. */
    private Dialog menu(DownloadsActivity downloads, String name) throws InterruptedException {
        row(downloads.recyclerView, name).findViewById(R.id.downloadsItemMenu).performClick();
        return nextDialog();
    }

    /** The app started with a page of a loopback web server that also serves this file. */
    private void open(String name, byte[] bytes) throws Exception {
        // The server also answers page.html, which the launch opens as the first tab.
        web = DownloadHost.serve(name, bytes);
        media = DownloadHost.media();
        controller = StartApp.launch(DownloadHost.url(web, "page.html"));
        home = (HomeActivity) controller.get();
    }

    /** The user opens the settings from the main menu, flips these switches and goes back. */
    private void switchInSettings(int... keys) throws Exception {
        // Settings is started for a result, and the activity is built from that recorded intent.
        com.web.browser.MainMenu.pick(home, app.ui.adapter.MenuAdapter.MenuItemType.SETTINGS);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        // Each key's switch is clicked once, so it flips from whatever value it held.
        for (int key : keys) {
            ((SettingsFragment) settings.get().fragment).<SwitchPreferenceCompat>findPreference(home.getString(key)).performClick();
        }
        // Back, then destroy, then one looper run before the test goes on.
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The page's link to the file: the WebView hands it to the app's download listener. */
    private void pageDownloads(String name, long length) {
        CustomWebView tab = home.tabManager.currentWebView;
        // A name containing / is used as the URL itself; any other name is resolved against web.
        // Content disposition is empty and the type is application/octet-stream.
        shadowOf(tab).getDownloadListener().onDownloadStart(name.contains("/") ? name : DownloadHost.url(web, name), "Mozilla/5.0", "",
                "application/octet-stream", length);
    }

    /** Ask before download (on by default) shows the name from the URL: the user taps Download. */
    private void confirmAsk(String name) throws InterruptedException {
        Dialog ask = nextDialog();
        // The dialog's file name must equal the name taken from the URL.
        assertEquals(name, text(ask, R.id.ask_download_dialog_filename));
        ask.findViewById(R.id.ask_download_dialog_positive_btn).performClick();
    }

    /**
     * The dialog that nextDialog last returned; null until its first call.
     */
    private Dialog shownDialog;

    /** The next dialog the app shows. */
    private Dialog nextDialog() throws InterruptedException {
        // Waits for a showing dialog that is not the one returned before, so two calls never
        // return the same dialog. A dialog object that was shown again would not satisfy it.
        DownloadHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != shownDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return shownDialog = ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The one stored download is this file, finished, and the page's screen says so. */
    private boolean finished(String name) {
        List<DownloadData> all = stored();
        // Needs exactly one record, status 1, this name, and the text name + was downloaded shown
        // on the page's screen.
        return all.size() == 1 && all.get(0).status == 1 && name.equals(all.get(0).name) && shown(home, name + " was downloaded");
    }

    /** The row of the list that shows this file name (laid out as the screen shows it). */
    static View row(RecyclerView list, String name) {
        // Exact 720 by 1280 specs, then layout, make the RecyclerView attach its visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Only attached children are scanned. null is returned when none matches, which the await
        // conditions and assertNull rely on.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.downloadName);
            if (title != null && name.equals(title.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static Notification notification(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Returns the first notification whose title equals the name, and throws an
            // AssertionError when none does.
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        throw new AssertionError("no notification " + title);
    }

    private static List<DownloadData> stored() {
        // toBlocking().first() waits for the first list the download manager emits.
        return App.instance.downloadManager.getDownloads(true).toBlocking().first();
    }

    /** A text on the screen that contains this. */
    static boolean shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static TextView find(View view, String text) {
        // Only shown TextViews match, and by substring. Buttons are TextViews, so snackbar actions
        // are found too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
