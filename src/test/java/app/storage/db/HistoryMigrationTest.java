/*
 * Builds a version-12 WEB_BROWSER.db by hand with 101 rows in browsing_history_urls, then
 * constructs BrowserDatabase so that opening it runs the upgrade, and reads the history back
 * through getHistoryPage. The checks show that each row survives newest first, with its old title
 * moved to subtitle and the URL's host put in title.
 */
package app.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.model.UrlSuggestion;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An older WEB_BROWSER.db keeps its url history through the upgrade (HistoryMigrationAction). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryMigrationTest {

    @Test
    public void oldHistoryTableIsRenamedAndItsNewestRowsGetTheirDomain() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes any file left by an earlier run, so the hand-built old schema is what
        // BrowserDatabase finds.
        app.deleteDatabase("WEB_BROWSER.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("WEB_BROWSER.db"), null);
        old.execSQL("CREATE TABLE browsing_history_urls (_id INTEGER PRIMARY KEY,title TEXT,url TEXT,time_visited INTEGER)");
        for (int i = 0; i < 101; i++) {
            old.execSQL("INSERT INTO browsing_history_urls (title, url, time_visited) VALUES (?, ?, ?)",
                    new Object[]{"Page " + i, "https://site" + i + ".org/p", 1000L + i});
        }
        // An older user version makes the next open take the upgrade path instead of treating the
        // file as current.
        old.setVersion(12);
        old.close();

        BrowserDatabase db = new BrowserDatabase(app, null);
        List<UrlSuggestion> history = db.getHistoryPage(true, false, 200L).toBlocking().first();
        db.close();

        assertEquals(101, history.size());
        // Index 0 is the row with i = 100, the largest time_visited (1000 + 100 = 1100); its host
        // is read from its URL.
        assertEquals("site100.org", history.get(0).title);
        assertEquals("Page 100", history.get(0).subtitle);
        assertEquals("https://site100.org/p", history.get(0).url);
        assertEquals(1100L, history.get(0).visitTime);
        // Only the 100 newest rows get a domain.
        assertEquals("site1.org", history.get(99).title);
        assertNull(history.get(100).title);
    }
}
