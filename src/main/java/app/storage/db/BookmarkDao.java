/*
 * Maps Bookmark objects to and from the bookmark columns. toValues builds a row for insert or
 * update, and readBookmarks turns a whole cursor into a list and closes the cursor.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.log.Logger2;
import app.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDao extends BaseDao {

    /**
     * The _id is not written, so on insert SQLite assigns a new id. On update the row's id stays
     * as it is.
     */
    public final ContentValues toValues(Bookmark item) {
        ContentValues values = new ContentValues();
        values.put("bookmark_name", item.name);
        values.put("bookmark_url", item.url);
        values.put("bookmark_create_time", item.timestamp);
        return values;
    }

    /**
     * Takes ownership of the cursor and always closes it, including when it is empty or reading
     * fails.
     */
    public final List<Bookmark> readBookmarks(Cursor cursor) {
        ArrayList<Bookmark> bookmarkDataItems = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        bookmarkDataItems.add(new Bookmark(
                                        cursor.getLong(cursor.getColumnIndex("_id")),
                                        cursor.getString(cursor.getColumnIndex("bookmark_name")),
                                        cursor.getString(cursor.getColumnIndex("bookmark_url")),
                                        cursor.getLong(cursor.getColumnIndex("bookmark_create_time"))
                                )

                        );
                    } while (cursor.moveToNext());

                }
            } catch (Exception e) {
                // The exception is not passed on. The caller gets the bookmarks read before the
                // failing row, which can be an empty list.
                Logger2.exceptionWithVerbosity(e, "Problem with getting bookmarks", "DB", Logger2.LogVerbosity.DEFAULT);
            } finally {
                cursor.close();

            }
        }
        // A null cursor gives an empty list rather than null.
        return bookmarkDataItems;
    }

}
