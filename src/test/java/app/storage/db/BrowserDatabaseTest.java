/*
 * Checks BrowserDatabase one table family per test: each test writes rows, reads them back through
 * the returned Rx observables and checks what comes out. Every call is made synchronous with
 * toBlocking().first(), which waits for the first emitted value, so the asserts run only after the
 * write or read has finished. setUp gives every test a database file that has just been deleted
 * and recreated, and tearDown closes it. That makes exact counts such as 2 or 1 independent of the
 * order the tests run in. freshDatabase is public and static so it can be called from outside this
 * class.
 */
package app.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.download.model.DownloadData;
import app.model.Bookmark;
import app.model.HistoryItem;
import app.model.SiteRecord;
import app.model.TabGroup;
import app.model.UrlSuggestion;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * One write and read back per table family, through BrowserDatabase (the app's AppDataStore on
 * WEB_BROWSER.db). Tabs are in SessionTabsTest: a TabDataItem builds a PageUrlState, which needs
 * the running App's component.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserDatabaseTest {

    /**
     * Replaced before each test and closed after it, so no test sees another's rows.
     */
    private BrowserDatabase db;

    @Before
    public void setUp() {
        db = freshDatabase();
    }

    /** The app's database as a first start finds it: no WEB_BROWSER.db yet. */
    public static BrowserDatabase freshDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the file makes the constructor below start from an empty WEB_BROWSER.db.
        app.deleteDatabase("WEB_BROWSER.db");
        return new BrowserDatabase(app, null);
    }

    @After
    public void tearDown() {
        // Releases the open database before the next setUp deletes its file.
        db.close();
    }

    @Test
    public void bookmarkIsStoredAndFoundByUrl() {
        // An id above zero shows the returned bookmark carries the row id the insert assigned.
        Bookmark stored = db.insertBookmark(new Bookmark("Example", "https://example.com/", 1000L)).toBlocking().first();
        assertTrue(stored.id > 0);
        List<Bookmark> found = db.searchBookmarks("https://example.com/").toBlocking().first();
        assertEquals(1, found.size());
        assertEquals("Example", found.get(0).name);
        // The delete emits the number of rows removed: 1 for the single bookmark.
        assertEquals(1, (int) db.deleteBookmark(stored).toBlocking().first());
        assertTrue(db.searchBookmarks("https://example.com/").toBlocking().first().isEmpty());
    }

    @Test
    public void urlHistoryIsStoredSearchedAndCounted() {
        db.insertHistory(new UrlSuggestion("example.com", "Example page", "https://example.com/a", 2000L, 3)).toBlocking().first();
        db.insertHistory(new UrlSuggestion("other.org", "Other", "https://other.org/", 1000L, 1)).toBlocking().first();
        // The entry with the later timestamp (2000L) comes back first.
        List<UrlSuggestion> page = db.getHistoryPage(true, true, 100L).toBlocking().first();
        assertEquals(2, page.size());
        assertEquals("https://example.com/a", page.get(0).url);
        assertEquals("Example page", page.get(0).subtitle);
        List<UrlSuggestion> matches = db.getHistoryByUrl("example", 6).toBlocking().first();
        assertEquals(1, matches.size());
        // The count read here follows the history rows: 2 after the two inserts above and 0 after
        // clearHistory.
        assertEquals(2, (int) db.getBookmarkCount().toBlocking().first());
        assertTrue(db.clearHistory().toBlocking().first());
        assertEquals(0, (int) db.getBookmarkCount().toBlocking().first());
    }

    @Test
    public void searchHistoryIsStoredOnceAndFoundByPrefix() {
        db.updateFilter(new HistoryItem("kotlin coroutines", 1000L)).toBlocking().first();
        // Saving the same query again keeps a single row and moves its timestamp to 2000L, as the
        // prefix search below shows.
        db.updateFilter(new HistoryItem("kotlin coroutines", 2000L)).toBlocking().first();
        List<HistoryItem> found = db.getFilterItems("kot", 6).toBlocking().first();
        assertEquals(1, found.size());
        assertEquals(2000L, found.get(0).timestamp);
        // One row remains after the two updates, so the count read here is 1.
        assertEquals(1, (int) db.getTabCount().toBlocking().first());
    }

    @Test
    public void downloadIsStoredUpdatedAndDeleted() {
        DownloadData data = db.insertDownload(new DownloadData("file.pdf", "https://example.com/file.pdf", "/tmp/file.pdf", 1, 5000L))
                .toBlocking().first();
        assertTrue(data.id > 0);
        // The status is changed only on the in-memory object; the update writes it, and the
        // read-back sees 2.
        data.status = 2;
        db.updateDownload(data).toBlocking().first();
        DownloadData read = db.getDownloadById(data.id).toBlocking().first();
        assertEquals("file.pdf", read.name);
        assertEquals(2, read.status);
        assertEquals(1, db.getDownloads(true).toBlocking().first().size());
        // The delete emits the number of removed rows, here 1, after which no download is left.
        assertEquals(1, (int) db.deleteDownloads(Collections.singletonList(read)).toBlocking().first());
        assertTrue(db.getAllDownloads().toBlocking().first().isEmpty());
    }

    @Test
    public void sessionIsStoredAndReadBack() {
        TabGroup session = db.insertSession(new TabGroup(3000L)).toBlocking().first();
        assertTrue(session.id > 0);
        // A flag set after the insert must survive updateSession and the reload through
        // getLastSession.
        session.newTabKeepOpened = true;
        assertTrue(db.updateSession(session).toBlocking().first());
        TabGroup read = db.getLastSession().toBlocking().first();
        assertNotNull(read);
        assertEquals(session.id, read.id);
        assertEquals(3000L, read.createdAt);
        assertTrue(read.newTabKeepOpened);
        // A session just inserted has no tabs stored under it.
        assertTrue(read.tabs.isEmpty());
    }

    @Test
    public void favouriteSitesAndBlacklistAreReplaced() {
        FavSiteDataItem site = new FavSiteDataItem(7L, "example.com", "Example", "https://example.com/", 1, true, 2);
        db.insertLanviLin(Collections.singletonList(site)).toBlocking().first();
        List<FavSiteDataItem> sites = db.getLanviLin().toBlocking().first();
        assertEquals(1, sites.size());
        assertEquals("example.com", sites.get(0).getDomain());
        // The flag passed as true in the constructor is read back through isMonetized.
        assertTrue(sites.get(0).isMonetized());

        // The two records replace whatever blacklist was stored; both are read back.
        assertTrue(db.replaceBlacklist(Arrays.asList(new SiteRecord("ads.example", 1), new SiteRecord("spam.example", 2)))
                .toBlocking().first());
        List<SiteRecord> records = db.getBlacklist().toBlocking().first();
        assertEquals(2, records.size());
        // Of the two records, only "spam.example" was stored with 2, so getStrings(2) returns that
        // one alone.
        assertEquals(Collections.singletonList("spam.example"), Arrays.asList(db.getStrings(2).toBlocking().first()));
    }

    @Test
    public void sitePermissionsAreStoredAndRevoked() {
        // One call with two permission values stores one row per value, each with the same domain,
        // key and status.
        assertTrue(db.saveSitePermissions("example.com", 42L, new int[]{1, 2}, 1).toBlocking().first());
        List<StoredRow> rows = db.getSitePermissions().toBlocking().first();
        assertEquals(2, rows.size());
        assertEquals("example.com", rows.get(0).domain);
        assertEquals(42L, rows.get(0).domainKey);
        assertEquals(1, rows.get(0).status);
        // Removing permission 1 for the domain leaves only the row for permission 2.
        assertTrue(db.deleteAllowedPermissions("example.com", new int[]{1}).toBlocking().first());
        assertEquals(1, db.getSitePermissions().toBlocking().first().size());
        assertTrue(db.clearPermissions().toBlocking().first());
        assertTrue(db.getSitePermissions().toBlocking().first().isEmpty());
    }
}
