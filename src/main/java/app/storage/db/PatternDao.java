/*
 * Maps a history item to ContentValues, storing its query in the pattern column and its timestamp
 * in time.
 */
package app.storage.db;

import android.content.ContentValues;

import app.model.HistoryItem;

public class PatternDao extends BaseDao {

    public ContentValues toContentValues(HistoryItem value) {
        ContentValues values = new ContentValues();
        values.put("pattern", value.query);
        values.put("time", value.timestamp);
        return values;
    }

}
