/*
 * Robolectric tests that send extras-keyed intents to DownloadService.onStartCommand, then check
 * its in-memory downloadSubscriptions map and the rows in BrowserDatabase. Before each test, setUp
 * wires a fresh database and notification manager straight into the service's fields, because
 * onCreate is not run. tearDown destroys the service and closes the database. Store updates finish
 * asynchronously, so the tests poll the database before asserting.
 */
package com.web.browser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.download.model.DownloadData;
import app.storage.db.BrowserDatabase;

import com.web.browser.App;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Subscription;

/**
 * The download service's commands: which download requests it tracks (keyed by link), how cancel
 * marks the stored download failed, and how delete-all ends every tracked download and clears
 * the stored ones. The service is created without onCreate (which needs the app component); its
 * store is the app's BrowserDatabase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    private Application app;
    private BrowserDatabase db;
    private DownloadService service;
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // An App is attached to the Robolectric application and set as App.instance for the code
        // under test; tearDown clears it again.
        App instance = new App();
        instance.attachBaseContext(app);
        App.instance = instance;
        // The database file is deleted first so each test starts from an empty store, not rows
        // left by an earlier test.
        app.deleteDatabase("WEB_BROWSER.db");
        db = new BrowserDatabase(app, null);
        service = Robolectric.buildService(DownloadService.class).get();
        service.downloadDao = db;
        service.notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The directory is not created here; the first test relies on the service creating it on a
        // valid download command.
        dir = new File(app.getFilesDir(), "downloads");
    }

    @After
    public void tearDown() {
        service.onDestroy();
        db.close();
        App.instance = null;
    }

    @Test
    public void downloadIsTrackedOnlyWithLinkAndUsableDirectory() throws Exception {
        File plainFile = new File(app.getFilesDir(), "plain");
        assertTrue(plainFile.createNewFile());
        // An empty link and a path that is a plain file are both refused, so neither call adds an
        // entry to the map.
        service.onStartCommand(download("", dir.getPath()), 0, 1);
        service.onStartCommand(download("http://127.0.0.1:9/a.bin", plainFile.getPath()), 0, 2);
        assertTrue(service.downloadSubscriptions.isEmpty());

        // With a link and a directory that does not exist yet, the service creates the directory
        // and tracks one entry keyed by the link.
        service.onStartCommand(download("http://127.0.0.1:9/a.bin", dir.getPath()), 0, 3);
        assertTrue(dir.isDirectory());
        assertEquals(1, service.downloadSubscriptions.size());
        assertTrue(service.downloadSubscriptions.containsKey("http://127.0.0.1:9/a.bin"));
    }

    @Test
    public void cancelStopsTheDownloadAndMarksItFailed() throws Exception {
        DownloadData stored = db.insertDownload(new DownloadData("a.bin", "http://127.0.0.1:9/a.bin", dir.getPath(), 1, 1000L))
                .toBlocking().first();
        service.onStartCommand(download("http://127.0.0.1:9/a.bin", dir.getPath()), 0, 1);
        // The subscription is captured now because cancel removes the map entry, and the test
        // still needs it to check that it was unsubscribed.
        Subscription running = service.downloadSubscriptions.get("http://127.0.0.1:9/a.bin").subscription;

        Intent cancel = new Intent().putExtra("download_cancel_command", true)
                .putExtra("download_id", stored.id).putExtra("download_link", "http://127.0.0.1:9/a.bin");
        service.onStartCommand(cancel, 0, 2);
        assertTrue(running.isUnsubscribed());
        assertFalse(service.downloadSubscriptions.containsKey("http://127.0.0.1:9/a.bin"));
        // Polls up to 50 times at 100 ms, about 5 s, until the stored row reaches status 4, the
        // value the test expects after cancel.
        for (int i = 0; i < 50 && db.getDownloadById(stored.id).toBlocking().first().status != 4; i++) {
            Thread.sleep(100);
        }
        assertEquals(4, db.getDownloadById(stored.id).toBlocking().first().status);
    }

    @Test
    public void deleteAllEndsEveryDownloadAndClearsTheStore() throws Exception {
        // Only a.bin is stored; b.bin is tracked only in memory, so delete-all must end both
        // downloads and clear the store.
        db.insertDownload(new DownloadData("a.bin", "http://127.0.0.1:9/a.bin", dir.getPath(), 3, 1000L)).toBlocking().first();
        service.onStartCommand(download("http://127.0.0.1:9/a.bin", dir.getPath()), 0, 1);
        service.onStartCommand(download("http://127.0.0.1:9/b.bin", dir.getPath()), 0, 2);
        Subscription a = service.downloadSubscriptions.get("http://127.0.0.1:9/a.bin").subscription;
        Subscription b = service.downloadSubscriptions.get("http://127.0.0.1:9/b.bin").subscription;

        service.onStartCommand(new Intent().putExtra("download_delete_all_command", true), 0, 3);
        assertTrue(a.isUnsubscribed() && b.isUnsubscribed());
        assertTrue(service.downloadSubscriptions.isEmpty());
        // Same polling bound as the cancel test, waiting until getDownloads(true) returns an empty
        // list.
        for (int i = 0; i < 50 && !db.getDownloads(true).toBlocking().first().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(db.getDownloads(true).toBlocking().first().isEmpty());
    }

    /**
     * Builds a download-command intent; the file name is fixed to a.bin whatever the link is.
     */
    private static Intent download(String link, String path) {
        return new Intent().putExtra("download_download_command", true)
                .putExtra("download_link", link).putExtra("download_file_path", path)
                .putExtra("download_file_name", "a.bin");
    }
}
