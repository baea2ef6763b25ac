/*
 * Callable that rewrites every adblock_domains row whose domain equals the item's name, using the
 * values the shared mapper builds from the item. It returns how many rows the update changed.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.download.model.AdBlockDomainItem;

import java.util.concurrent.Callable;

public final class AdBlockDomainUpdater<V> implements Callable {
    public final AdBlockDatabase db;
    public final AdBlockDomainItem domain;

    public AdBlockDomainUpdater(AdBlockDatabase adBlockDatabase, AdBlockDomainItem domainItem) {
        this.db = adBlockDatabase;
        this.domain = domainItem;
    }

    @Override
    public Object call() {
        AdblockDao mapper = this.db.mapper;
        SQLiteDatabase writableDatabase = this.db.getWritableDatabase();
        ContentValues values = mapper.toContentValues(this.domain);
        String name = this.domain.name;
        // The match is on the domain alone, so every row for that domain takes the item's values
        // whatever its old status was. A domain with no stored row gives 0.
        return Integer.valueOf(writableDatabase.update("adblock_domains", values, "adblock_domain = ?", new String[]{name}));
    }
}
