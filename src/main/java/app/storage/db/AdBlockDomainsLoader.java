/*
 * Callable that reads the whole adblock_domains table into a list of AdBlockDomainItem, one item
 * per row, in the order the query returns them.
 */
package app.storage.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.download.model.AdBlockDomainItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class AdBlockDomainsLoader<V> implements Callable {
    public final AdBlockDatabase db;

    public AdBlockDomainsLoader(AdBlockDatabase adBlockDatabase) {
        this.db = adBlockDatabase;
    }

    @Override
    public Object call() {
        SQLiteDatabase readableDatabase = this.db.getReadableDatabase();
        // The query has no columns, selection or ordering, so it reads every column of every row
        // in no set order.
        Cursor query = readableDatabase.query("adblock_domains", null, null, null, null, null, null, null);
        ArrayList arrayList = new ArrayList();
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    // Columns are looked up by name, so their order in the table does not matter.
                    // The item is built from id, domain, create_time and then status.
                    arrayList.add(new AdBlockDomainItem(query.getLong(query.getColumnIndex("_id")), query.getString(query.getColumnIndex("adblock_domain")), query.getLong(query.getColumnIndex("create_time")), query.getInt(query.getColumnIndex("adblock_domain_status"))));
                } while (query.moveToNext());
            }
            query.close();
        }
        // An empty table or a null cursor both give an empty list, never null.
        return arrayList;
    }
}
