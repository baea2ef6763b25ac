/*
 * Maps URL suggestions to history_url rows and reads them back. queryHistory builds the query and
 * hands its cursor to fromCursor. fromCursor turns each row into a UrlSuggestion, logs any read
 * error and closes the cursor.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.Logger2;
import app.model.UrlSuggestion;
import app.support.Helpers;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao
        extends BaseDao {

    public final ContentValues toContentValues(UrlSuggestion value) {
        ContentValues values = new ContentValues();
        // The title is stored in the domain column and the subtitle in the title column.
        values.put("domain", value.title);
        values.put("title", value.subtitle);
        values.put("url", value.url);
        values.put("time_visited", value.visitTime);
        values.put("count_visited", value.visitCount);
        return values;
    }

    /**
     * When order is true, rows sort by time_visited newest first, and when false, oldest first.
     * When group is true, rows are grouped by url. The limit is always applied, so a limit of 100
     * returns at most 100 rows.
     */
    public List<UrlSuggestion> queryHistory(SQLiteDatabase db, boolean order, boolean group, long limit) {
        Cursor cursor = db.query("history_url",
                null,
                null,
                null,
                group ? "url" : null, null,
                Helpers.newBuilder("time_visited").append(order ? " DESC" : " ASC").toString(),
                String.valueOf(limit));
        return fromCursor(cursor);
    }

    public final List<UrlSuggestion> fromCursor(Cursor cursor) {
        ArrayList<UrlSuggestion> list = new ArrayList<>();

        // A null cursor yields an empty list. An error while reading is logged, and the rows read
        // before it are kept.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        UrlSuggestion suggestion = new UrlSuggestion(
                                cursor.getLong(cursor.getColumnIndex("_id")),
                                cursor.getString(cursor.getColumnIndex("domain")),
                                cursor.getString(cursor.getColumnIndex("title")),
                                cursor.getString(cursor.getColumnIndex("url")),
                                cursor.getLong(cursor.getColumnIndex("time_visited")),
                                cursor.getInt(cursor.getColumnIndex("count_visited")));
                        list.add(suggestion);
                    }
                    while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger2.exceptionWithVerbosity(e, "Problem with UrlHistoryDBHelper HistoryItems", "DB", Logger2.LogVerbosity.DEFAULT);
            } finally {
                cursor.close();
            }
        }
        return list;
    }

}
