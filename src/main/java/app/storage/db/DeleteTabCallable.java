/*
 * Deletes one tab row from browsing_tabs by id, detaches that tab's child tabs by setting their
 * parent_id to -1, and returns the number of rows deleted.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import rx.functions.Func0;

public final class DeleteTabCallable implements Func0 {
    public final TabDao dao;
    public final SQLiteDatabase database;
    public final long tabId;

    public DeleteTabCallable(TabDao dao, SQLiteDatabase database, long tabId) {
        this.dao = dao;
        this.database = database;
        this.tabId = tabId;
    }

    @Override
    public final Object call() {
        SQLiteDatabase db = this.database;
        long id = this.tabId;
        // When no tab has this id the count is 0, but the child update below still runs.
        int deleted = db.delete("browsing_tabs", "_id = " + id, null);
        // tabs opened from the deleted tab lose their parent
        ContentValues val = new ContentValues();
        val.put("parent_id", (-1L));
        db.update("browsing_tabs", val, "parent_id=" + id, null);
        return (Integer) deleted;
    }
}
