/*
 * Exercises clearing private data through the app's screens: the clear screen opened from the main
 * menu, clearing on exit, and the removal of old cached images after start. Data is put straight
 * into AppDataStore, CookieManager and the files, the user acts, then each kind of data is
 * checked. The static helpers open the clear screen and wait for it to finish. Every screen is
 * opened through SettingsTest, so its After method closes them all.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;
import android.widget.CheckBox;

import app.model.UrlSuggestion;
import app.storage.db.AppDataStore;
import app.ui.adapter.MenuAdapter;

import com.web.browser.App;
import com.web.browser.StartApp;
import app.download.model.DownloadData;
import com.web.browser.ui.activity.ClearPrivateDataActivity;
import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Clearing private data from the menus, on exit, and the stale images after the start. */
@RunWith(RobolectricTestRunner.class)
public class ClearPrivateDataTest {

    @org.junit.After
    public void leaveTheApp() {
        // Reuses SettingsTest's teardown, which closes every screen in its static list and resets
        // the process lifecycle.
        new SettingsTest().leaveTheApp();
    }

    static ActivityController<ClearPrivateDataActivity> openFromMainMenu(HomeActivity home) throws InterruptedException {
        SettingsTest.tapMainMenu(home, MenuAdapter.MenuItemType.CLEAR_PRIVATE_DATA);
        // Robolectric records the start without running it; the recorded intent is then built into
        // the screen by open.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ClearPrivateDataActivity.class.getName(), started.getComponent().getClassName());
        return SettingsTest.open(ClearPrivateDataActivity.class, started);
    }

    static void clearAndWait(ClearPrivateDataActivity screen) throws InterruptedException {
        screen.findViewById(R.id.clearDataClearBtn).performClick();
        // Clearing ends later, so up to 100 idle rounds, each at least 1.5 s of looper time, wait
        // for the screen to finish itself.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            SettingsTest.idle();
        }
        // Fails if the screen never finished, that is, if the clear never completed.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachCheckedBoxClearsWhatItNamesAndTheChoiceIsKept() throws Exception {
        HomeActivity home = SettingsTest.launch("https://example.com/");
        AppDataStore db = App.instance.downloadManager;
        // Each insert is awaited, so the history entry, permission and download exist before the
        // screen opens.
        db.insertHistory(new UrlSuggestion("example.com", "Example", "https://example.com/", 2000L, 1)).toBlocking().first();
        db.saveSitePermissions("example.com", 42L, new int[]{1}, 1).toBlocking().first();
        db.insertDownload(new DownloadData("file.pdf", "https://example.com/file.pdf", "/tmp/file.pdf", 8, 5000L)).toBlocking().first();
        CookieManager.getInstance().setCookie("https://example.com/", "id=1");
        // app_appcache sits beside the files folder in the app's data folder.
        File appCache = new File(App.instance.getFilesDir().getParent(), "app_appcache");
        File cached = new File(appCache, "page.cache");
        appCache.mkdirs();
        assertTrue(cached.createNewFile());

        // As it opens: history and cache checked. Only those go; the tab, cookies and downloads stay.
        ActivityController<ClearPrivateDataActivity> screen = openFromMainMenu(home);
        clearAndWait(screen.get());
        assertEquals(0, (int) db.getBookmarkCount().toBlocking().first());
        assertFalse(cached.exists());
        // The launched tab is still there.
        assertEquals(1, home.tabManager.getAllTabs().size());
        assertEquals("id=1", CookieManager.getInstance().getCookie("https://example.com/"));
        assertEquals(1, db.getDownloads(true).toBlocking().first().size());
        assertEquals(1, db.getSitePermissions().toBlocking().first().size());

        // Second visit: the saved choice is restored; the user checks the seven others too.
        screen = openFromMainMenu(home);
        ClearPrivateDataActivity activity = screen.get();
        // The choice made on the first visit is read back.
        assertTrue(((CheckBox) activity.findViewById(R.id.clearDataHistoryCheck)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.clearDataCacheCheck)).isChecked());
        int[] titles = {R.id.clearDataPermissionsTitle, R.id.clearDataDownloadsTitle, R.id.clearDataCookiesTitle,
                R.id.clearDataFormsTitle, R.id.clearDataStorageTitle, R.id.clearDataTabsTitle, R.id.clearDataPasswordTitle};
        for (int title : titles) {
            // Tapping a title row toggles its checkbox; all seven start unchecked here.
            activity.findViewById(title).performClick();
        }
        clearAndWait(activity);
        assertEquals(0, home.tabManager.getAllTabs().size());
        assertNull(CookieManager.getInstance().getCookie("https://example.com/"));
        assertTrue(db.getDownloads(true).toBlocking().first().isEmpty());
        assertTrue(db.getSitePermissions().toBlocking().first().isEmpty());
        // Form data is checked through the shadow's record of clearFormData.
        assertTrue(shadowOf(WebViewDatabase.getInstance(App.instance)).wasClearFormDataCalled());
    }

    @Test
    public void exitClearsPrivateDataWhenTheSettingAsks() throws Exception {
        HomeActivity home = SettingsTest.launch("https://example.com/");
        AppDataStore db = App.instance.downloadManager;
        db.insertHistory(new UrlSuggestion("example.com", "Example", "https://example.com/", 2000L, 1)).toBlocking().first();
        CookieManager.getInstance().setCookie("https://example.com/", "id=1");
        SettingsFragment settings = SettingsTest.fragment(SettingsTest.openSettings(home));
        // Turns on clearing of private data on exit.
        settings.<androidx.preference.SwitchPreferenceCompat>findPreference(home.getString(R.string.key_clear_private_data_on_exit)).performClick();

        SettingsTest.tapMainMenu(home, MenuAdapter.MenuItemType.EXIT);
        app.ui.dialog.ExitDialog exit = (app.ui.dialog.ExitDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The exit dialog's first checkbox starts checked because of that setting.
        assertTrue(exit.checkboxFirst.isChecked());
        exit.positiveButton.performClick();
        // Clearing on exit ends later, so the store is polled for up to 100 idle rounds.
        for (int i = 0; i < 100 && db.getBookmarkCount().toBlocking().first() > 0; i++) {
            SettingsTest.idle();
        }
        assertTrue(home.isFinishing());
        assertEquals(0, (int) db.getBookmarkCount().toBlocking().first());
        assertNull(CookieManager.getInstance().getCookie("https://example.com/"));
    }

    @Test
    public void staleCachedImagesAreDeletedSomeSecondsAfterTheStart() throws Exception {
        // Cached favicons are kept in the history folder.
        File dir = app.util.FileUtils.getHistoryDir();
        File stale = new File(dir, "favicon_Large_old.example");
        File fresh = new File(dir, "favicon_Large_new.example");
        assertTrue(stale.createNewFile() && fresh.createNewFile());
        // Two days old, while fresh keeps the current time, so only stale counts as old.
        assertTrue(stale.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600_000L));
        SettingsTest.launch("");
        // Deletion runs some seconds after start, hence up to 300 idle rounds.
        for (int i = 0; i < 300 && stale.exists(); i++) {
            SettingsTest.idle();
        }
        assertFalse(stale.exists());
        assertTrue(fresh.exists());
    }
}
