/*
 * Converts favorite-site items to and from database rows and reads them from the favorite_sites
 * table. queryFavorites turns its arguments into an optional provider filter and row limit. query
 * runs the SQL, turns each cursor row into an item through fromCursor, and closes the cursor.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.ArrayList;
import java.util.List;

public class FavSiteDao
        extends BaseDao {

    public final ContentValues toContentValues(com.web.browser.ui.models.FavSiteDataItem value) {
        ContentValues values = new ContentValues();
        values.put("id", value.getId());
        values.put("domain", value.getDomain());
        values.put("title", value.getTitle());
        values.put("url", value.getUrl());
        values.put("provider", value.getProvider());
        // The monetized flag is stored as 1 or 0, and fromCursor reads it back as true only for 1.
        values.put("monetized", value.isMonetized() ? 1 : 0);
        values.put("priority", value.getPriority());
        return values;
    }

    public final com.web.browser.ui.models.FavSiteDataItem fromCursor(Cursor cursor) {
        boolean monetized = cursor.getInt(cursor.getColumnIndex("monetized")) == 1;
        return new com.web.browser.ui.models.FavSiteDataItem(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getLong(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("domain")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("url")),
                cursor.getInt(cursor.getColumnIndex("priority")),
                monetized,
                cursor.getInt(cursor.getColumnIndex("provider"))
        );
    }

    /**
     * A provider of -1 drops the selection and a limit of -1 drops the LIMIT. Other values give a
     * provider filter and a limit string, so a limit of 8 becomes 8 and returns at most 8 rows.
     * Rows come back ordered by priority ascending.
     */
    public List<FavSiteDataItem> queryFavorites(SQLiteDatabase db, int provider, int limit) {
        return query(db, "favorite_sites",
                provider == -1
                        ? null
                        : Helpers.concatInt("provider=", provider),
                null, null, "priority ASC", limit == -1
                        ? null
                        : String.valueOf(limit));
    }

    private List<FavSiteDataItem> query(SQLiteDatabase db, String table, String selection, String group_by, String having, String order_by, String limit) {
        Cursor cursor = db.query(
                table,
                null,
                selection,
                null,
                group_by,
                having,
                TextUtils.isEmpty(order_by) ? null : order_by,
                limit == null ? null : limit
        );

        List<FavSiteDataItem> list = new ArrayList<FavSiteDataItem>();
        if (cursor != null) {
            try {
                // moveToFirst is false on an empty result, which gives an empty list.
                if (cursor.moveToFirst()) {
                    do {
                        list.add(fromCursor(cursor));
                    }
                    while (cursor.moveToNext());

                }
            } catch (Exception e) {
                Logger2.exceptionWithVerbosity(e, "Problem with FavSiteDataItems request", "DB", Logger2.LogVerbosity.DEFAULT);
            } finally {
                cursor.close();
            }
        }
        return list;
    }
}
