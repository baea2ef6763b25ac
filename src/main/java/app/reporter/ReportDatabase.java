/*
 * Stores reports in a local SQLite database, grouped by stream name, for later batched delivery.
 * Each report sits in a reports table with its insert time, and each stream name is recorded once
 * in a streams table. getInstance shares one instance, its database methods synchronize on it, and
 * each operation closes the database when done, so every call opens it afresh. insertReport trims
 * the oldest fifth when the disk is full; getEvents and deleteEvents read a stream's batch and
 * remove it after delivery. Several failures delete the whole database file, which DatabaseHelper
 * then recreates empty.
 */
package app.reporter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pelredex.ReportErrorWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportDatabase implements EventStore {
    /**
     * Guards creation of the single shared instance.
     */
    public static final Object instanceLock = new Object();
    public static ReportDatabase instance;
    public final DatabaseHelper dbHelper;
    public Context context;

    public ReportDatabase(Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * The context of the first call is kept; contexts passed in later calls are ignored.
     */
    public static ReportDatabase getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new ReportDatabase(context);
            }
        }

        return instance;
    }

    /*
     * Delete a stream entry from the database
     * */
    public synchronized void deleteStream(EventStream stream) {
        try {
            SQLiteDatabase mDb = dbHelper.getWritableDatabase();
            // Removes only the stream's entry in streams; its rows in reports stay.
            mDb.delete("streams", "stream_name=?", new String[]{stream.name});

        } catch (SQLiteException e) {
            ReporterLog.logWithException("DbAdapter", "Failed to delete table:" + stream.name, e, 2);
            ReportErrorWorker.reportError(context, ReporterLog.formatError(e, "Failed to delete table:"));
            // A failed delete discards the whole database file and every stored report.
            dbHelper.deleteDatabase();
        } finally {
            dbHelper.close();
        }
    }

    /*
     * Counts all events for a tableName, or counts all records in the events
     * table if tableName is null.
     * */
    public synchronized int countRecords(String forTableName) {
        int totalRecords = 0;
        String countQueryString;
        SQLiteDatabase database = null;
        SQLiteStatement statement;
        long count = 0;

        try {
            database = this.dbHelper.getReadableDatabase();

            if (forTableName != null) {
                // With a table name the count covers only that stream; with null it covers every
                // report.
                countQueryString = "SELECT COUNT(*) FROM reports";
                countQueryString += " WHERE stream_name = ?";
            } else {
                countQueryString = "SELECT COUNT(*) FROM reports";
            }

            statement = database.compileStatement(countQueryString);
            if (forTableName != null) {
                statement.bindString(1, forTableName);
            }
            count = statement.simpleQueryForLong();

        } catch (SQLiteException e) {
            ReporterLog.log("DbAdapter", "Failed to count records in table: " + forTableName, 4);
            // On failure the count stays 0 and the database file is deleted.
            this.dbHelper.deleteDatabase();
        } finally {
            if (database != null) {
                database.close();
            }
        }

        totalRecords = (int) count;

        return totalRecords;
    }


    /**
     * Lists every registered stream name; if the query fails, only the names read before the
     * failure are returned, possibly none.
     */
    public synchronized List<EventStream> getAllStreams() {
        List<EventStream> streams = new ArrayList();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            cursor = db.query("streams", (String[]) null, (String) null, (String[]) null, (String) null, (String) null, (String) null);

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("stream_name"));
                EventStream table = new EventStream(name);
                streams.add(table);
            }
        } catch (SQLiteException e) {
            ReporterLog.logWithException("DbAdapter", "Failed to get all tables" + e.getMessage(), e, 2);
            ReportErrorWorker.reportError(context, ReporterLog.formatError(e, "Failed to get all tables"));

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            this.dbHelper.close();
        }

        return streams;
    }

    /*
     * Deletes the oldest 20% of the reports, then vacuums the database.
     * */
    public void trimOldestReports() {

        synchronized (this) {
            SQLiteDatabase database = null;
            SQLiteStatement statement;
            int totalRecords = 0;
            int fineToTrim = 0;

            // countRecords synchronizes on this same monitor, which this thread already holds, so
            // the nested call does not block.
            totalRecords = countRecords(null);

            // 20% of the count, truncated: 57 reports trim 11, and fewer than 5 reports trim none.
            try {
                //percentage to int truncation
                fineToTrim = (int) (totalRecords / 100.0 * 20.0);

                database = dbHelper.getWritableDatabase();

                // The subquery takes the lowest created_at values first, so the oldest reports are
                // the ones deleted.
                statement = database.compileStatement("DELETE FROM reports WHERE reports_id IN (SELECT reports_id FROM reports ORDER BY created_at ASC LIMIT ?)");
                statement.bindLong(1, fineToTrim);
                statement.execute();

                // shrink and vacuum the DB to clear the disk space cache
                try {
                    // VACUUM rewrites the file so the freed pages go back to the disk; if it
                    // fails, the deletion above still stands.
                    SQLiteStatement vacuum = database.compileStatement("VACUUM");
                    vacuum.execute();
                } catch (SQLiteException ve) {
                    ReporterLog.logWithException("DbAdapter", "Failed to vacuum db:" + ve, ve, 2);
                }

            } catch (SQLiteException e) {
                ReporterLog.logWithException("DbAdapter", "Failed to shrink and vacuum db:" + e, e, 2);
                ReportErrorWorker.reportError(context, ReporterLog.formatError(e, "Failed to shrink and vacuum db:"));
                // Any failure other than one in VACUUM deletes the database file.
                dbHelper.deleteDatabase();
            } finally {
                dbHelper.close();
            }
        }
    }

    /**
     * Stores one report of a stream and adds the stream to the stream list. When the disk is full
     * the oldest reports are trimmed and the insert is tried once more.
     */
    public synchronized void insertReport(String streamName, String data) {
        try {
            insertReportRow(streamName, data);
        } catch (SQLiteFullException e) {
            ReporterLog.logWithException("DbAdapter", "Database full, trimming", e, 2);
            // trimOldestReports closes the helper, so the retry opens the database again; if
            // trimming deleted the file, the retry writes into a freshly created one.
            trimOldestReports();
            try {
                insertReportRow(streamName, data);
            } catch (SQLiteException e2) {
                // A second failure is only logged, not sent to ReportErrorWorker, and the report
                // is lost.
                ReporterLog.logWithException("DbAdapter", "Failed to insert report", e2, 2);
            }
        } catch (SQLiteException e) {
            ReporterLog.logWithException("DbAdapter", "Failed to insert report", e, 2);
            ReportErrorWorker.reportError(context, ReporterLog.formatError(e, "Failed to insert report"));
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Runs without a transaction, so if the report insert fails, the stream row it added stays.
     * CONFLICT_IGNORE together with the UNIQUE stream_name keeps one row per stream however often
     * a name is inserted. insertOrThrow raises SQLiteException, which insertReport handles.
     */
    private void insertReportRow(String streamName, String data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues stream = new ContentValues();
        stream.put("stream_name", streamName);
        db.insertWithOnConflict("streams", null, stream, SQLiteDatabase.CONFLICT_IGNORE);
        ContentValues report = new ContentValues();
        report.put("data", data);
        report.put("stream_name", streamName);
        // Milliseconds since the epoch; getEvents and trimOldestReports order by this value.
        report.put("created_at", System.currentTimeMillis());
        db.insertOrThrow("reports", null, report);
    }

    /**
     * All stored reports of the stream, oldest first; they go out as one batch.
     */
    @Override
    public synchronized List<EventRow> getEvents(String streamName) {
        List<EventRow> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("reports", new String[]{"reports_id", "data"}, "stream_name=?",
                    new String[]{streamName}, null, null, "created_at ASC, reports_id ASC");
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the order of the projection above.
                rows.add(new EventRow(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (SQLiteException e) {
            // On failure the rows read so far are returned, so a batch may be short or empty.
            ReporterLog.logWithException("DbAdapter", "Failed to read reports of " + streamName, e, 2);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        return rows;
    }

    /**
     * Deletes the given rows (after their batch was delivered).
     */
    @Override
    public synchronized void deleteEvents(List<EventRow> rows) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // All deletes share one transaction: if any of them fails, endTransaction without
            // setTransactionSuccessful rolls every one back, and the error is only logged.
            db.beginTransaction();
            try {
                for (EventRow row : rows) {
                    db.delete("reports", "reports_id=?", new String[]{String.valueOf(row.id)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            ReporterLog.logWithException("DbAdapter", "Failed to delete sent reports", e, 2);
        } finally {
            dbHelper.close();
        }
    }

    /*
     * Database Helper class
     ------------------------------------------------------------------+--------------------------*/
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public final File databaseFile;
        public final ReportStore store;

        public DatabaseHelper(Context context) {
            // Version 5: a database on disk with a lower version goes through onUpgrade, which
            // drops all stored data.
            super(context, "ReporterSDK.db", null, 5);
            this.databaseFile = context.getDatabasePath("ReporterSDK.db");
            this.store = ReportStore.getInstance(context);
            // Runs on each helper construction and deletes a file named ReporterSDK, with no
            // extension, if one is present.
            removeOldDatabase(context);
        }


        /*
         * Removes the old database if it exists.
         ------------------------------------------------------------------+--------------------------*/
        private void removeOldDatabase(Context context) {
            File olderDatabase = context.getDatabasePath("ReporterSDK");
            if (olderDatabase.exists()) {
                olderDatabase.delete();
            }
        }


        public void deleteDatabase() {
            // close releases any open handle before the file is removed; the next
            // getWritableDatabase or getReadableDatabase creates a new file and runs onCreate.
            close();
            databaseFile.delete();
        }

        // Called when no database exists in disk and the helper class needs
        // to create a new one.
        @Override
        public void onCreate(SQLiteDatabase db) {
            ReporterLog.log("DbAdapter", "Creating the ReporterSDK database", 4);

            String reportTableSQL = "CREATE TABLE reports (reports_id INTEGER PRIMARY KEY AUTOINCREMENT,data STRING NOT NULL, stream_name STRING NOT NULL, created_at INTEGER NOT NULL);";
            SQLiteStatement statement = db.compileStatement(reportTableSQL);
            statement.execute();

            // The UNIQUE constraint on stream_name is what lets insertReportRow ignore repeated
            // inserts.
            statement = db.compileStatement("CREATE TABLE streams (streams_id INTEGER PRIMARY KEY AUTOINCREMENT,stream_name STRING NOT NULL UNIQUE );");
            statement.execute();

            // The index on created_at serves the ORDER BY clauses in trimOldestReports and
            // getEvents.
            statement = db.compileStatement("CREATE INDEX IF NOT EXISTS time_idx ON reports (created_at);");
            statement.execute();
        }

        // Called when there is a database version mismatch meaning that
        // the version of the database on disk needs to be upgraded to
        // the current version.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Log the version upgrade.
            if (oldVersion != newVersion) {
                ReporterLog.log("DbAdapter", "Upgrading the ReporterSDK database", 4);
                // Both tables are dropped and recreated, so every stored report and stream is lost
                // on a version change.
                db.compileStatement("DROP TABLE IF EXISTS streams").execute();
                db.compileStatement("DROP TABLE IF EXISTS reports").execute();

                onCreate(db);
            }
        }
    }
}
