/*
 * Schema migration that renames browsing_history_urls to history_url and adds the domain and
 * count_visited columns. It then fills in domain for recent rows from each URL's host.
 */
package app.storage.db;

import android.database.sqlite.SQLiteDatabase;

import app.model.UrlSuggestion;
import app.util.UrlUtils;

import rx.functions.Action0;

public final class HistoryMigrationAction implements Action0 {
    public final HistoryDao dao;
    public final SQLiteDatabase database;

    public HistoryMigrationAction(HistoryDao dao, SQLiteDatabase database) {
        this.dao = dao;
        this.database = database;
    }

    @Override
    public final void call() {
        HistoryDao dao = this.dao;
        SQLiteDatabase db = this.database;
        String renameSql = "ALTER TABLE browsing_history_urls  RENAME TO history_url;";
        // These ALTER steps must run before queryHistory, which reads history_url including the
        // new columns.
        db.execSQL(renameSql); // rename table
        db.execSQL("ALTER TABLE history_url ADD COLUMN domain TEXT"); // add domain column
        db.execSQL("ALTER TABLE history_url ADD COLUMN count_visited INTEGER"); // add count_visited column

        // Only the 100 newest rows by time_visited are rewritten, so older rows keep a null
        // domain.
        for (UrlSuggestion suggestion : dao.queryHistory(db, true, false, 100L)) {
            suggestion.title = UrlUtils.getHost2(suggestion.url);
            db.update("history_url",
                    dao.toContentValues(suggestion),
                    "_id=?",
                    new String[]{String.valueOf(suggestion.id)});
        }

    }
}
