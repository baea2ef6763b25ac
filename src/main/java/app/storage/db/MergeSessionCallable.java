/*
 * Folds the previous browsing session into the current one. It reads the two newest sessions. When
 * the newest is the given current id, it moves the older session's tabs to it, combines their
 * session_initialized flags, deletes the older session and reloads the merged session through
 * SessionDao.loadLastSession. In every other case, or on error, it returns null.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.Logger2;
import app.model.TabGroup;

import rx.functions.Func0;

public final class MergeSessionCallable
        implements Func0 {
    public final SessionDao dao;
    public final SQLiteDatabase database;
    public final long sessionId;

    public MergeSessionCallable(SessionDao dao, SQLiteDatabase database, long sessionId) {
        this.dao = dao;
        this.database = database;
        this.sessionId = sessionId;
    }

    @Override
    public final Object call() {
        SessionDao dao = this.dao;
        SQLiteDatabase db = this.database;
        long currentSessionId = this.sessionId;

        TabGroup tabGroup1 = null;
        Cursor sessionCursor = null;

        try {
            sessionCursor = db.query(
                    "browsing_session",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "create_time DESC",
                    String.valueOf(2)
            );
            // With fewer than two sessions there is nothing to merge, and the result stays null.
            if (sessionCursor != null
                    && sessionCursor.getCount() == 2
                    && sessionCursor.moveToFirst()) {
                long first_id = sessionCursor.getLong(sessionCursor.getColumnIndex("_id"));
                boolean first_collapse = sessionCursor.getInt(sessionCursor.getColumnIndex("session_initialized")) == 1;
                sessionCursor.moveToNext();
                long second_id = sessionCursor.getLong(sessionCursor.getColumnIndex("_id"));
                boolean second_collapse = sessionCursor.getInt(sessionCursor.getColumnIndex("session_initialized")) == 1;
                TabGroup merged;
                // The merge runs only if the current session is the newest one; an older session
                // id of 0 is also skipped.
                if (first_id == currentSessionId && second_id != 0L) {
                    // move the older session's tabs into the current session, then drop the older session
                    ContentValues values = new ContentValues();
                    values.put("session_id", first_id);
                    String clause = "session_id = ? ";
                    db.update("browsing_tabs", values, clause, new String[]{String.valueOf(second_id)});
                    ContentValues sessionValues = new ContentValues();
                    // The merged flag is 0 only when both sessions had 0; for example, flags of 1
                    // and 0 give 1.
                    boolean initialized_back = !second_collapse && !first_collapse;
                    sessionValues.put("session_initialized", initialized_back ? 0 : 1);
                    db.update("browsing_session", sessionValues, "_id = ? ", new String[]{String.valueOf(first_id)});
                    // The tabs were already moved, so deleting the older session row leaves no tab
                    // pointing at it.
                    db.delete("browsing_session", "_id = " + second_id, null);

                    // The reload reads the newest session, which is first_id, now holding the tabs
                    // of both sessions.
                    merged = dao.loadLastSession(db);
                } else {
                    merged = tabGroup1;
                }
                tabGroup1 = merged;
            }
        } catch (Exception exception) {
            // A query or update failure is logged and null is returned, even if some updates had
            // already run.
            Logger2.exceptionWithVerbosity(exception, "Problem with merge session currentSessionId:" + currentSessionId, "DB", Logger2.LogVerbosity.DEFAULT);
        } finally {
            if (sessionCursor != null) {
                sessionCursor.close();
            }
        }

        return tabGroup1;
    }
}
