/*
 * Callable that deletes every row of adblock_domains through the database's writable handle.
 */
package app.storage.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

public final class AdBlockDomainsClearer<V> implements Callable {
    public final AdBlockDatabase db;

    public AdBlockDomainsClearer(AdBlockDatabase adBlockDatabase) {
        this.db = adBlockDatabase;
    }

    @Override
    public Object call() {
        SQLiteDatabase writableDatabase = this.db.getWritableDatabase();
        // A null where clause and null arguments put no filter on the delete.
        return Integer.valueOf(writableDatabase.delete("adblock_domains", null, null));
    }
}
