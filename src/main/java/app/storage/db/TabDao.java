/*
 * Converts tabs to browsing_tabs rows and reads a cursor of such rows back into TabDataItem
 * objects. fromCursor reads every row, logs a read failure, and closes any non-null cursor it is
 * given.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.log.Logger2;

import com.web.browser.ui.models.TabDataItem;

import java.util.ArrayList;
import java.util.List;

public class TabDao
        extends BaseDao {

    /**
     * session_id is taken from index, the url column from urlState.url, and original_url from url.
     */
    public final ContentValues toContentValues(TabDataItem value) {
        ContentValues values = new ContentValues();
        values.put("session_id", value.index);
        values.put("parent_id", value.parentId);
        values.put("title", value.title);
        values.put("url", value.urlState.url);
        values.put("original_url", value.url);
        values.put("create_time", value.createdTime);
        values.put("update_time", value.lastAccessTime);
        return values;
    }

    public final List<TabDataItem> fromCursor(Cursor cursor) {
        // A null cursor returns null rather than an empty list, so callers must check for it.
        if (cursor == null) return null;

        // The list is sized by the row count up front, and an empty result returns an empty list.
        List<TabDataItem> list = new ArrayList<TabDataItem>(cursor.getCount());
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Column order must match TabDataItem's constructor: session_id goes into the
                    // index slot, and url and original_url are read back as toContentValues wrote
                    // them.
                    TabDataItem tabDataItem = new TabDataItem(cursor.getLong(cursor.getColumnIndex("_id")),//id
                            cursor.getLong(cursor.getColumnIndex("parent_id")),//parentId
                            cursor.getLong(cursor.getColumnIndex("session_id")),//index
                            cursor.getString(cursor.getColumnIndex("url")),//url
                            cursor.getString(cursor.getColumnIndex("original_url")),//originalUrl
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getLong(cursor.getColumnIndex("create_time")),
                            cursor.getLong(cursor.getColumnIndex("update_time")));
                    list.add(tabDataItem);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Logger2.exceptionWithVerbosity(e, "Problem with Tab list building request", "DB", Logger2.LogVerbosity.DEFAULT);
        } finally {
            cursor.close();
        }

        return list;
    }
}
