/*
 * Checks that constructing TabEventBinder on a fresh database trims search_history and
 * history_url. Rows are inserted with rising time values, so the smallest time left shows which
 * rows survived. The trim finishes after the constructor returns, so counts are polled rather than
 * read once.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.storage.db.BrowserDatabase;
import app.storage.db.BrowserDatabaseTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The history limits that TabEventBinder applies when it is made (ReporterProvider): search and
 * url history are cut back to their 1800 newest rows once they hold more than 2000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabEventBinderTest {

    private BrowserDatabase db;

    @Before
    public void setUp() {
        db = BrowserDatabaseTest.freshDatabase();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Inserts rows from through to minus 1 in one transaction. Row i gets time 10000 + i, and
     * search_history fills pattern where history_url fills url.
     */
    private void fill(String table, String timeColumn, int from, int to) {
        SQLiteDatabase w = db.getWritableDatabase();
        w.beginTransaction();
        try {
            for (int i = from; i < to; i++) {
                ContentValues values = new ContentValues();
                values.put(table.equals("search_history") ? "pattern" : "url", "row" + i);
                values.put(timeColumn, 10000L + i);
                w.insert(table, null, values);
            }
            w.setTransactionSuccessful();
        } finally {
            w.endTransaction();
        }
    }

    /**
     * Polls every 50 ms, at most 100 times, and returns the last count seen. On timeout the
     * caller's assertEquals then reports the real count.
     */
    private int awaitCount(String table, int expected) throws InterruptedException {
        int count;
        int tries = 0;
        do {
            Thread.sleep(50);
            count = (int) android.database.DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
        } while (count != expected && ++tries < 100);
        return count;
    }

    private long oldest(String table, String timeColumn) {
        return android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(),
                "SELECT MIN(" + timeColumn + ") FROM " + table, null);
    }

    @Test
    public void historyAboveTheLimitKeepsItsNewestRows() throws InterruptedException {
        fill("search_history", "time", 0, 2001);
        fill("history_url", "time_visited", 0, 2050);
        new TabEventBinder(db);
        assertEquals(1800, awaitCount("search_history", 1800));
        // With 2001 rows, rows 0 to 200 go and the newest 1800 remain, so the oldest time is 10000
        // + 201. For 2050 url rows the oldest kept is 10250.
        assertEquals(10201L, oldest("search_history", "time"));
        assertEquals(1800, awaitCount("history_url", 1800));
        assertEquals(10250L, oldest("history_url", "time_visited"));
    }

    @Test
    public void historyAtTheLimitIsKept() throws InterruptedException {
        fill("search_history", "time", 0, 2000);
        fill("history_url", "time_visited", 0, 2000);
        new TabEventBinder(db);
        // Exactly 2000 rows are kept. The sleep gives any trim time to run, because awaitCount
        // returns at once when the count already matches.
        Thread.sleep(1000);
        assertEquals(2000, awaitCount("search_history", 2000));
        assertEquals(2000, awaitCount("history_url", 2000));
    }
}
