/*
 * Inserts each bookmark in the list as a new browsing_bookmark row, converting it with the DAO's
 * toValues; rows already in the table are not removed.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.Bookmark;

import java.util.List;

import rx.functions.Action0;

public final class BookmarkInsertAction implements Action0 {
    public final BookmarkDao bookmarkDao;
    public final List bookmarks;
    public final SQLiteDatabase database;

    public BookmarkInsertAction(BookmarkDao dao, List bookmarks, SQLiteDatabase database) {
        this.bookmarkDao = dao;
        this.bookmarks = bookmarks;
        this.database = database;
    }

    @Override
    public final void call() {
        BookmarkDao dao = this.bookmarkDao;
        List items = this.bookmarks;
        SQLiteDatabase db = this.database;
        // Each element is cast to Bookmark, so a list holding anything else throws
        // ClassCastException partway through, after the earlier rows were already inserted.
        for (Object obj : items) {
            ContentValues vals = dao.toValues((Bookmark) obj);
            db.insert("browsing_bookmark", (String) null, vals);
        }

    }
}
