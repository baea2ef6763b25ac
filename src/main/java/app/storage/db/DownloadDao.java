/*
 * Maps DownloadData objects to and from the download columns. toValues builds a row for insert or
 * update. readDownload reads one row at the cursor's current position, and readDownloadList walks
 * and closes a whole cursor.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.download.model.DownloadData;
import app.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao extends BaseDao {

    /**
     * The _id is not written, so on insert SQLite assigns the id. status and create_time are
     * stored as they are on the item.
     */
    public final ContentValues toValues(DownloadData item) {
        ContentValues values = new ContentValues();
        values.put("file_name", item.name);
        values.put("url", item.url);
        values.put("path", item.path);
        values.put("status", item.status);
        values.put("create_time", item.createTime);
        return values;
    }


    /**
     * Reads only the current row. The cursor is neither moved nor closed, so the caller must have
     * positioned it, for example with moveToFirst, and must close it.
     */
    public final DownloadData readDownload(Cursor cursor) {
        return  new DownloadData(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("file_name")),
                cursor.getString(cursor.getColumnIndex("url")),
                cursor.getString(cursor.getColumnIndex("path")),
                cursor.getInt(cursor.getColumnIndex("status")),
                cursor.getLong(cursor.getColumnIndex("create_time"))
        );
    }

    /**
     * Takes ownership of the cursor and closes it in finally. A null cursor gives an empty list.
     */
    public final List<DownloadData> readDownloadList(Cursor cursor) {
        ArrayList<DownloadData> downloadDataItems = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        downloadDataItems.add(
                                readDownload(cursor)
                        );
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // The exception is logged and not passed on, so the result holds only the
                // downloads read before the failing row.
                Logger2.exceptionWithVerbosity(e, "Problem with getDownloadDataList request", "DB", Logger2.LogVerbosity.DEFAULT);
            } finally {
                cursor.close();
            }
        }
        return downloadDataItems;
    }

}
