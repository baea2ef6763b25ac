/*
 * Stores ad-block domain rules in the SQLite table adblock_domains, which holds an id, a domain,
 * an integer status and a create time, on top of the BrowserDatabase base class. Each operation is
 * returned as an Rx Observable that is subscribed on the io scheduler, either by calling
 * subscribeOn or through IoSchedulerFunc. Insert and delete by domain and status are written
 * inline. Listing, updating and clearing are handed to the AdBlockDomainsLoader,
 * AdBlockDomainUpdater and AdBlockDomainsClearer callables, which call back into this database and
 * its shared mapper. The create and upgrade hooks run the base class first and then add this
 * table.
 */
package app.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.browser.handlers.AppPrefs;
import app.download.model.AdBlockDomainItem;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class AdBlockDatabase extends BrowserDatabase implements AdBlockStore {
    /**
     * Converts an AdBlockDomainItem into ContentValues. The same instance is used here and by
     * AdBlockDomainUpdater.
     */
    public final AdblockDao mapper = new AdblockDao();

    public AdBlockDatabase(Context context, AppPrefs prefs) {
        super(context, prefs);
    }

    public Observable<Long> addAdBlockDomain(final AdBlockDomainItem adBlockDomainItem) {
        Observable<Long> observable = fromCallable(new Callable() {
            @Override
            public Object call() {
                AdblockDao mapper = AdBlockDatabase.this.mapper;
                SQLiteDatabase writableDatabase = AdBlockDatabase.this.getWritableDatabase();
                // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails. That
                // number is what the Observable emits.
                return writableDatabase.insert("adblock_domains", null, mapper.toContentValues(adBlockDomainItem));
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    public Observable<Integer> removeAdBlockDomain(final String domain, final int status) {
        Observable<Integer> observable = fromCallable(new Callable() {
            @Override
            public Object call() {
                SQLiteDatabase writableDatabase = AdBlockDatabase.this.getWritableDatabase();
                // A row is deleted only when both its domain and its status match, so the same
                // domain stored under a different status is kept. The status is bound as text, but
                // SQLite gives the bound value the column's INTEGER affinity, so "1" still matches
                // a stored 1.
                return writableDatabase.delete("adblock_domains", "adblock_domain = ? AND adblock_domain_status = ? ",
                        new String[]{domain, String.valueOf(status)});
            }
        });
        // This delete is sent to its scheduler by IoSchedulerFunc, whereas the other methods here
        // call subscribeOn(Schedulers.io()) directly.
        Observable<Integer> observable2 = (Observable) IoSchedulerFunc.INSTANCE.call(observable);
        return observable2;
    }

    /** Every stored rule, read on the io scheduler. */
    public Observable<List<AdBlockDomainItem>> getAdBlockDomains() {
        return fromCallable(new AdBlockDomainsLoader<List<AdBlockDomainItem>>(this)).subscribeOn(Schedulers.io());
    }

    /** Rewrites the rows of the item's domain; the result is the number of rows changed. */
    public Observable<Integer> updateAdblockDomainItem(AdBlockDomainItem adBlockDomainItem) {
        return fromCallable(new AdBlockDomainUpdater<Integer>(this, adBlockDomainItem)).subscribeOn(Schedulers.io());
    }

    /** Deletes every rule; the result is the number of rows removed. */
    public Observable<Integer> getClearAllCompletable() {
        return fromCallable(new AdBlockDomainsClearer<Integer>(this)).subscribeOn(Schedulers.io());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // This runs after the base class has created its own tables, in the same SQLiteDatabase.
        db.execSQL("CREATE TABLE adblock_domains (_id INTEGER PRIMARY KEY,adblock_domain TEXT,adblock_domain_status INTEGER,create_time LONG )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Only databases upgrading from a schema version below 4 get the table here. A fresh
        // install gets it from onCreate.
        if (oldVersion < 4) {
            db.execSQL("CREATE TABLE adblock_domains (_id INTEGER PRIMARY KEY,adblock_domain TEXT,adblock_domain_status INTEGER,create_time LONG )");
        }
    }
}
