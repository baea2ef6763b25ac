/*
 * Reads and writes browsing sessions stored in browsing_session, along with their tabs in
 * browsing_tabs. loadLastSession picks the session with the latest create_time and builds it
 * through fromCursor with an empty tab list. It then queries that session's tabs newest first and
 * adds them. toContentValues writes the two session columns back.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.Logger2;
import app.model.TabGroup;

import com.web.browser.ui.models.TabDataItem;

import java.util.ArrayList;

public class SessionDao
        extends BaseDao {

    /**
     * Builds the session with an empty tab list, which loadLastSession fills. The last argument is
     * true when session_initialized is 1 (as toContentValues writes it).
     */
    public final TabGroup fromCursor(Cursor cursor) {
        TabGroup tabGroup = new TabGroup(
                cursor.getLong(cursor.getColumnIndex("_id")),
                new ArrayList<TabDataItem>(),
                cursor.getLong(cursor.getColumnIndex("create_time")),
                cursor.getInt(cursor.getColumnIndex("session_initialized")) != 0
        );
        return tabGroup;

    }

    public final ContentValues toContentValues(TabGroup group) {
        ContentValues values = new ContentValues();
        values.put("create_time", group.createdAt);
        // newTabKeepOpened is written as session_initialized, 1 for true and 0 for false.
        values.put("session_initialized", group.newTabKeepOpened ? 1 : 0);
        return values;
    }

    /**
     * Returns null when the query yields no cursor or the table has no rows. A session with no
     * tabs comes back with an empty tab list.
     */
    public final TabGroup loadLastSession(SQLiteDatabase db) {
        Cursor sessionsCursor = db.query(
                "browsing_session",
                null,
                null,
                null,
                null,
                null,
                "create_time DESC",
                String.valueOf(1)
        );
        TabGroup tabGroup = null;
        // This check comes before the try, so the finally block never closes a null cursor.
        if (sessionsCursor == null) return null;
        try {
            if (sessionsCursor.moveToFirst()) {
                tabGroup = fromCursor(sessionsCursor);
                long sessionId = tabGroup.id;
                // The tabs query runs while the session cursor is still open; each cursor is
                // closed by its own finally block.
                Cursor tabsCursor = db.query(
                        "browsing_tabs",
                        null,
                        "session_id = ?",
                        new String[]{String.valueOf(sessionId)},//selection args
                        null,
                        null,
                        "create_time DESC" // sort
                );
                if (tabsCursor != null) {
                    try {
                        if (tabsCursor.moveToFirst()) {
                            // Rows are collected into a separate list and added only after the
                            // whole loop finishes. A read error therefore leaves the session's tab
                            // list empty rather than partly filled.
                            ArrayList<TabDataItem> list = new ArrayList<>(tabsCursor.getCount());
                            do {
                                // The session_id column fills the item's third constructor
                                // argument, matching TabDao.toContentValues, which stores index as
                                // session_id.
                                TabDataItem data = new TabDataItem(tabsCursor.getLong(tabsCursor.getColumnIndex("_id")),//id
                                        tabsCursor.getLong(tabsCursor.getColumnIndex("parent_id")),//parentId
                                        tabsCursor.getLong(tabsCursor.getColumnIndex("session_id")),
                                        tabsCursor.getString(tabsCursor.getColumnIndex("url")),
                                        tabsCursor.getString(tabsCursor.getColumnIndex("original_url")),
                                        tabsCursor.getString(tabsCursor.getColumnIndex("title")),
                                        tabsCursor.getLong(tabsCursor.getColumnIndex("create_time")),
                                        tabsCursor.getLong(tabsCursor.getColumnIndex("update_time")));
                                list.add(data);
                            } while (tabsCursor.moveToNext());
                            tabGroup.tabs.addAll(list);
                        }
                    } catch (Exception e) {
                        Logger2.exceptionWithVerbosity(e, "Problem with getting tabs to fill session", "DB", Logger2.LogVerbosity.DEFAULT);
                    } finally {
                        tabsCursor.close();
                    }
                }

            }
        } catch (Exception e) {
            Logger2.exceptionWithVerbosity(e, "Problem with getting last activated session", "DB", Logger2.LogVerbosity.DEFAULT);
        } finally {
            sessionsCursor.close();
        }

        return tabGroup;
    }
}
