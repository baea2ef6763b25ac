/*
 * Base class for the row mappers, with helpers that take a SQLiteDatabase from the caller. They
 * count a table's rows, run work inside a transaction, and trim a table down by deleting its
 * oldest rows.
 */
package app.storage.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.Logger2;

import rx.functions.Func0;

public class BaseDao {

    public int countRows(SQLiteDatabase db, String table) {
        // The count comes from a query over all columns of every row, and the cursor is closed in
        // finally. A null cursor counts as 0.
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    public <R> R runInTransaction(SQLiteDatabase db, Func0<R> task) {
        db.beginTransaction();
        // The transaction is marked successful only if the task returns without throwing. If the
        // task throws, endTransaction in finally rolls the work back.
        try {
            R r = task.call();
            db.setTransactionSuccessful();
            return r;
        } catch (Exception e) {
            Logger2.exceptionWithVerbosity(e, "Problems with DB operation:", "DB", Logger2.LogVerbosity.DEFAULT);
            // After a failure the caller gets null, which looks the same as a task that returned
            // null.
            return null;
        } finally {
            db.endTransaction();
        }
    }

    // Deletes the first max rows ordered ascending by orderColumn, then vacuums the database.
    public int trimTable(SQLiteDatabase db, int max, String table, String orderColumn) {
        int deleted = 0;
        try {
            // For example, max 50 with orderColumn create_time deletes the 50 rows with the
            // smallest create_time. If the table holds fewer rows, all of them are deleted.
            deleted = db.delete(table, String.format("_id in (SELECT _id FROM %s ORDER BY %s  ASC LIMIT %s )", table, orderColumn, String.valueOf(max)), null);
            Logger2.debugWithVerbosity("Trim of table:" + table + " deleted " + deleted + " rows", "DB", Logger2.LogVerbosity.DETAILS);
            db.compileStatement("VACUUM").execute();
        } catch (Exception e) {
            Logger2.warnWithVerbosity(e, "DB trim error", "DB", Logger2.LogVerbosity.DEFAULT);
        }
        // If the delete throws, the result is 0. If only VACUUM fails, the rows already deleted
        // are still counted.
        return deleted;
    }

}
