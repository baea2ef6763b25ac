package app.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.browser.handlers.TabSessionManager;
import app.model.TabGroup;
import app.util.FileUtils;
import app.webclient.PageUrlState;

import com.web.browser.App;
import com.web.browser.ui.models.TabDataItem;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tab family of BrowserDatabaseTest (browsing_session and browsing_tabs through SessionDao and
 * TabDao), run under the real App because a TabDataItem's PageUrlState reads the App's component.
 * It goes through the App's own AppDataStore.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTabsTest {

    /** The app loads its own session at start (it clears stale tabs): a test's writes come after. */
    private static void awaitStartSessionLoad() throws InterruptedException {
        TabSessionManager manager = (TabSessionManager) App.instance.sessionManager;
        for (int i = 0; i < 500 && manager.loadSubscription != null && !manager.loadSubscription.isUnsubscribed(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void tabsAreStoredWithTheirSessionUpdatedAndDeleted() throws InterruptedException {
        awaitStartSessionLoad();
        AppDataStore db = App.instance.downloadManager;
        // The last session is the newest by create time; the app creates its own at start.
        long sessionTime = System.currentTimeMillis() + 60_000L;
        TabGroup session = db.insertSession(new TabGroup(sessionTime)).toBlocking().first();
        TabDataItem parent = db.insertTab(new TabDataItem(-1L, session.id, new PageUrlState("https://example.com/"),
                "https://example.com/", "Example", 1000L, 1100L)).toBlocking().first();
        TabDataItem child = db.insertTab(new TabDataItem(parent.id, session.id, new PageUrlState("https://other.org/"),
                "https://other.org/", "Other", 2000L, 2100L)).toBlocking().first();
        assertTrue(parent.id > 0 && child.id > parent.id);

        List<TabDataItem> tabs = db.getLastSession().toBlocking().first().tabs;
        assertEquals(2, tabs.size());
        TabDataItem read = tabs.get(1);
        assertEquals(parent.id, read.id);
        assertEquals(session.id, read.index);
        assertEquals("https://example.com/", read.urlState.url);
        assertEquals("Example", read.title);
        assertEquals(1100L, read.lastAccessTime);
        assertEquals(parent.id, tabs.get(0).parentId);
        assertEquals(2, (int) db.getTabCountByType((int) session.id).toBlocking().first());

        child.title = "Renamed";
        assertEquals(1, (int) db.updateTab(child).toBlocking().first());
        assertEquals("Renamed", db.getTabsByUrls(new String[]{"https://other.org/"}).toBlocking().first().get(0).title);

        assertEquals(1, (int) db.deleteTabById(parent.id).toBlocking().first());
        tabs = db.getLastSession().toBlocking().first().tabs;
        assertEquals(1, tabs.size());
        assertEquals(-1L, tabs.get(0).parentId);
    }

    @Test
    public void atStartTheStateFilesOfTabsNoLongerStoredAreDeleted() throws Exception {
        awaitStartSessionLoad();
        AppDataStore db = App.instance.downloadManager;
        TabGroup session = db.insertSession(new TabGroup(System.currentTimeMillis() + 60_000L)).toBlocking().first();
        TabDataItem tab = db.insertTab(new TabDataItem(-1L, session.id, new PageUrlState("https://example.com/"),
                "https://example.com/", "Example", 1000L, 1100L)).toBlocking().first();
        File kept = FileUtils.getWebViewFile(tab.id);
        File stray = FileUtils.getWebViewFile(tab.id + 1000);
        assertTrue(kept.createNewFile() && stray.createNewFile());

        // The process starts again: the last session's tabs are read on the io scheduler, and the
        // state files of no stored tab go (the new session's load waits for the main looper).
        App.instance.onCreate();
        for (int i = 0; i < 500 && stray.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(stray.exists());
        assertTrue(kept.exists());
        awaitStartSessionLoad();
    }
}
