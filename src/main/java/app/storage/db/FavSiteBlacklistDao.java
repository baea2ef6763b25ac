/*
 * Builds a SiteRecord from the current cursor row's _id, domain and type columns; the cursor must
 * already be positioned on a row.
 */
package app.storage.db;

import android.database.Cursor;

import app.model.SiteRecord;

public class FavSiteBlacklistDao
        extends BaseDao {

    public final SiteRecord toBlacklistItem(Cursor c) {
        return new SiteRecord(
                c.getLong(c.getColumnIndex("_id")),
                c.getString(c.getColumnIndex("domain")),
                c.getInt(c.getColumnIndex("type"))
        );
    }
}
