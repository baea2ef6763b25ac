/*
 * Replaces the whole favorite_sites_blacklist table with the given list of site records. When run,
 * it deletes every row, then inserts one row per record holding that record's domain and type.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.SiteRecord;

import java.util.List;

import rx.functions.Action0;

public final class BlacklistReplaceAction implements Action0 {
    public final FavSiteBlacklistDao dao;
    public final SQLiteDatabase database;
    public final List items;

    public BlacklistReplaceAction(FavSiteBlacklistDao dao, SQLiteDatabase database, List items) {
        this.dao = dao;
        this.database = database;
        this.items = items;
    }

    @Override
    public final void call() {
        SQLiteDatabase db = this.database;
        List records = this.items;
        // The null where-clause deletes all rows, so the table ends up holding only the given
        // records, and an empty list leaves it empty.
        db.delete("favorite_sites_blacklist", (String) null, (String[]) null);
        int items_count = records.size();

        for (int i = 0; i < items_count; ++i) {
            SiteRecord record = (SiteRecord) records.get(i);
            ContentValues val = new ContentValues();
            val.put("domain", record.getDomain());
            val.put("type", record.getType());
            db.insert("favorite_sites_blacklist", (String) null, val);
        }

    }
}
