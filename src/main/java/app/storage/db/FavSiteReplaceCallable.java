/*
 * Replaces every row of favorite_sites with the given items and returns them as a new list in
 * input order. Each item is converted through FavSiteDao.toContentValues before it is inserted.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public final class FavSiteReplaceCallable implements Func0 {
    public final FavSiteDao dao;
    public final SQLiteDatabase database;
    public final List items;

    public FavSiteReplaceCallable(FavSiteDao dao, SQLiteDatabase database, List items) {
        this.dao = dao;
        this.database = database;
        this.items = items;
    }

    @Override
    public final Object call() {
        FavSiteDao dao = this.dao;
        SQLiteDatabase db = this.database;
        List sites = this.items;
        // The null where-clause removes all rows first, so an empty input leaves the table empty
        // and returns an empty list.
        db.delete("favorite_sites", (String) null, (String[]) null);
        ArrayList inserted = new ArrayList(sites.size());
        int items_count = sites.size();

        for (int i = 0; i < items_count; i++) {
            FavSiteDataItem item = (FavSiteDataItem) sites.get(i);
            ContentValues values = dao.toContentValues(item);
            db.insert("favorite_sites", null, values);
            // Items are added whatever insert returns, so the result lists every input item.
            inserted.add(item);
        }

        return inserted;
    }
}
