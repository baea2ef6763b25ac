package com.web.browser.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import app.download.model.DownloadData;
import app.util.FileUtils;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.DownloadsActivity;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

    private ActivityController<? extends Activity> controller;
    private StandInServer web;
    private DownloadHost.MediaProvider media;
    private HomeActivity home;

    @After
    public void tearDown() {
        if (web != null) web.stop();
        // The user leaves: the screen is closed and the app goes to the background.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void pageDownloadIsAskedThenFetchedIntoDownloads() throws Exception {
        byte[] bytes = DownloadHost.bytes(70_000);
        DownloadData done = downloadFromPage("report.bin", bytes);

        assertEquals(1, done.status);
        assertEquals("report.bin", done.name);
        assertEquals("report.bin", media.rows.get(0).getAsString("_display_name"));
        assertArrayEquals(bytes, media.bytes(Uri.parse(done.path)));
        assertTrue(done.path.startsWith("content://media/"));
        // The result snackbar on the page's screen, and the finished notification.
        assertTrue(shown(home, "report.bin was downloaded"));
        Notification notification = notification("report.bin");
        assertEquals("report.bin was downloaded", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void externalEngineSettingHandsTheLinkToAnAppChooser() throws Exception {
        web = DownloadHost.serve("report.bin", DownloadHost.bytes(100));
        controller = StartApp.launch(DownloadHost.url(web, "page.html"));
        home = (HomeActivity) controller.get();
        home.preferences.putBoolean(home.getString(R.string.key_download_internal), false);

        shadowOf(home.tabManager.currentWebView).getDownloadListener().onDownloadStart(DownloadHost.url(web, "report.bin"),
                "Mozilla/5.0", "attachment", "application/octet-stream", 100);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DownloadHost.url(web, "report.bin"), view.getDataString());
        assertTrue(view.getBooleanExtra("download_link", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void notificationTapOpensTheDownloadsScreenThatListsSearchesAndOpensTheFile() throws Exception {
        byte[] bytes = DownloadHost.bytes(4096);
        downloadFromPage("notes.pdf", bytes);
        PendingIntent tap = notification("notes.pdf").contentIntent;
        controller.newIntent(shadowOf(tap).getSavedIntent());
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), open.getComponent().getClassName());

        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, open).setup().get();
        RecyclerView list = downloads.recyclerView;
        DownloadHost.await(() -> row(list, "notes.pdf") != null);
        View row = row(list, "notes.pdf");
        assertEquals("notes.pdf", ((TextView) row.findViewById(R.id.downloadName)).getText().toString());
        assertEquals("4 KB - 127.0.0.1", ((TextView) row.findViewById(R.id.downloadUrl)).getText().toString());

        // Search: the query filters the rows by name.
        downloads.searchView.setQuery("zip", false);
        DownloadHost.await(() -> downloads.adapter.getItemCount() == 0);
        downloads.searchView.setQuery("NOTES", false);
        DownloadHost.await(() -> downloads.adapter.getItemCount() == 1);

        // A tap opens the file with a viewer app through a chooser; the viewer reads the bytes.
        ComponentName viewer = new ComponentName("com.viewer", "com.viewer.ViewActivity");
        ShadowPackageManager pm = shadowOf(downloads.getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(viewer, filter);
        row(list, "notes.pdf").performClick();
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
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
        Dialog warning = nextDialog();
        assertEquals("Downloaded file html", text(warning, R.id.confirmation_bottom_dialog_description));
        assertTrue(stored().isEmpty());
        warning.findViewById(R.id.confirmPositiveButton).performClick();
        DownloadHost.await(() -> finished("index.html"));
        assertArrayEquals(page, media.bytes(Uri.parse(stored().get(0).path)));
    }

    @Test
    public void sameNameInTheDownloadsFolderAsksAgainAndSavesUnderANumberedName() throws Exception {
        byte[] bytes = DownloadHost.bytes(5000);
        open("a.pdf", bytes);
        Files.write(new File(FileUtils.getDownloadsDir(), "a.pdf").toPath(), new byte[]{1, 2, 3});
        pageDownloads("a.pdf", bytes.length);
        confirmAsk("a.pdf");
        Dialog again = nextDialog();
        assertEquals("File exists", text(again, R.id.confirmation_bottom_dialog_title));
        assertEquals("a.pdf is already in Downloads. Do you want to download it again?",
                text(again, R.id.confirmation_bottom_dialog_description));
        again.findViewById(R.id.confirmPositiveButton).performClick();
        DownloadHost.await(() -> finished("a(1).pdf"));
        assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));
    }

    @Test
    public void fileOver30MibOffWifiWaitsForContinueAnyway() throws Exception {
        byte[] bytes = DownloadHost.bytes(30 * 1024 * 1024 + 1);
        open("big.zip", bytes);
        // Settings: large files only on Wi-Fi; the device is on mobile data.
        home.preferences.putBoolean(home.getString(R.string.key_wi_fi_download), true);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        pageDownloads("big.zip", bytes.length);
        confirmAsk("big.zip");
        Dialog large = nextDialog();
        assertEquals("This file is large (30 MB). Download it over mobile data?", text(large, R.id.confirmation_bottom_dialog_description));
        assertTrue(stored().isEmpty());
        large.findViewById(R.id.confirmPositiveButton).performClick();
        DownloadHost.await(() -> finished("big.zip"));
        assertArrayEquals(bytes, media.bytes(Uri.parse(stored().get(0).path)));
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
        return stored().get(0);
    }

    /** The app started with a page of a loopback web server that also serves this file. */
    private void open(String name, byte[] bytes) throws Exception {
        web = DownloadHost.serve(name, bytes);
        media = DownloadHost.media();
        controller = StartApp.launch(DownloadHost.url(web, "page.html"));
        home = (HomeActivity) controller.get();
    }

    /** The page's link to the file: the WebView hands it to the app's download listener. */
    private void pageDownloads(String name, long length) {
        CustomWebView tab = home.tabManager.currentWebView;
        shadowOf(tab).getDownloadListener().onDownloadStart(DownloadHost.url(web, name), "Mozilla/5.0", "",
                "application/octet-stream", length);
    }

    /** Ask before download (on by default) shows the name from the URL: the user taps Download. */
    private void confirmAsk(String name) throws InterruptedException {
        Dialog ask = nextDialog();
        assertEquals(name, text(ask, R.id.ask_download_dialog_filename));
        ask.findViewById(R.id.ask_download_dialog_positive_btn).performClick();
    }

    private Dialog shownDialog;

    /** The next dialog the app shows. */
    private Dialog nextDialog() throws InterruptedException {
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
        return all.size() == 1 && all.get(0).status == 1 && name.equals(all.get(0).name) && shown(home, name + " was downloaded");
    }

    /** The row of the list that shows this file name (laid out as the screen shows it). */
    static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.downloadName);
            if (title != null && name.equals(title.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static Notification notification(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        throw new AssertionError("no notification " + title);
    }

    private static List<DownloadData> stored() {
        return App.instance.downloadManager.getAllDownloads().toBlocking().first();
    }

    /** A text on the screen that contains this. */
    static boolean shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
