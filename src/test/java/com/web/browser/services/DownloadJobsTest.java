package com.web.browser.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.download.model.DownloadData;

import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (web != null) web.stop();
    }

    @Test
    public void pageDownloadIsAskedThenFetchedIntoDownloads() throws Exception {
        byte[] bytes = DownloadHost.bytes(70_000);
        web = DownloadHost.serve("report.bin", bytes);
        DownloadHost.MediaProvider media = DownloadHost.media();
        controller = StartApp.launch(DownloadHost.url(web, "page.html"));
        HomeActivity home = (HomeActivity) controller.get();
        CustomWebView tab = home.tabManager.currentWebView;

        // The page's link to a file: the WebView hands it to the app's download listener.
        shadowOf(tab).getDownloadListener().onDownloadStart(DownloadHost.url(web, "report.bin"), "Mozilla/5.0", "",
                "application/octet-stream", bytes.length);
        DownloadHost.await(() -> ShadowDialog.getLatestDialog() != null);
        // Ask before download (on by default): the name from the URL and the size, then Download.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("report.bin", ((TextView) ask.findViewById(R.id.ask_download_dialog_filename)).getText().toString());
        ask.findViewById(R.id.ask_download_dialog_positive_btn).performClick();
        DownloadHost.await(() -> stored().size() == 1 && stored().get(0).status == 1 && shown(home, "report.bin"));

        DownloadData done = stored().get(0);
        assertEquals(1, done.status);
        assertEquals("report.bin", done.name);
        assertEquals("report.bin", media.rows.get(0).getAsString("_display_name"));
        assertArrayEquals(bytes, Files.readAllBytes(media.file(0).toPath()));
        assertTrue(done.path.startsWith("content://media/"));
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
