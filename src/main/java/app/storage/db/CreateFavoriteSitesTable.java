/*
 * Schema step that drops browsing_history_domains if it is present, then creates the
 * favorite_sites table with an integer primary key and columns for domain, title, url, priority,
 * monetized and provider.
 */
package app.storage.db;

import android.database.sqlite.SQLiteDatabase;

import rx.functions.Action0;

public final class CreateFavoriteSitesTable implements Action0 {
    public final SQLiteDatabase database;

    public CreateFavoriteSitesTable(SQLiteDatabase sqliteDatabase) {
        this.database = sqliteDatabase;
    }

    @Override
    public final void call() {
        SQLiteDatabase database = this.database;
        database.execSQL("DROP TABLE IF EXISTS browsing_history_domains");
        String stmt = "CREATE TABLE favorite_sites (" +
                "_id INTEGER PRIMARY KEY," +
                " domain TEXT," +
                " title TEXT," +
                " url TEXT," +
                " priority INTEGER," +
                " monetized INTEGER," +
                " provider INTEGER " +
                ")";
        // The CREATE TABLE has no IF NOT EXISTS, so running this when favorite_sites already
        // exists throws.
        database.execSQL(stmt);
    }
}
