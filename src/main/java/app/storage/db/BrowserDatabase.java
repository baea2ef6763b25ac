package app.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.browser.handlers.AppPrefs;
import app.download.model.DownloadData;
import app.model.Bookmark;
import app.model.HistoryItem;
import app.model.SiteRecord;
import app.model.TabGroup;
import app.model.UrlSuggestion;

import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.models.TabDataItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The browser's SQLite database (WEB_BROWSER.db): sessions and their tabs, URL history, search
 * history, bookmarks, downloads, favourite sites and their blacklist, and site permissions. The
 * tables and columns are the ones the DAOs of this package read and write.
 */
public class BrowserDatabase extends DatabaseHelper implements AppDataStore {

    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS browsing_session (_id INTEGER PRIMARY KEY,create_time INTEGER,"
                    + "session_initialized INTEGER)",
            "CREATE TABLE IF NOT EXISTS browsing_tabs (_id INTEGER PRIMARY KEY,session_id INTEGER,"
                    + "parent_id INTEGER,title TEXT,url TEXT,original_url TEXT,create_time INTEGER,"
                    + "update_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS history_url (_id INTEGER PRIMARY KEY,domain TEXT,title TEXT,"
                    + "url TEXT,time_visited INTEGER,count_visited INTEGER)",
            "CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY,pattern TEXT,time INTEGER)",
            "CREATE TABLE IF NOT EXISTS browsing_bookmark (_id INTEGER PRIMARY KEY,bookmark_name TEXT,"
                    + "bookmark_url TEXT,bookmark_create_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS browsing_download (_id INTEGER PRIMARY KEY,file_name TEXT,"
                    + "url TEXT,path TEXT,status INTEGER,create_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS favorite_sites (_id INTEGER PRIMARY KEY,id INTEGER,domain TEXT,"
                    + "title TEXT,url TEXT,priority INTEGER,monetized INTEGER,provider INTEGER)",
            "CREATE TABLE IF NOT EXISTS favorite_sites_blacklist (_id INTEGER PRIMARY KEY,domain TEXT,"
                    + "type INTEGER)",
            "CREATE TABLE IF NOT EXISTS web_permissions (_id INTEGER PRIMARY KEY,domain TEXT,"
                    + "domain_key INTEGER,permission_id INTEGER,status INTEGER)"
    };

    public final AppPrefs prefs;
    public final SessionDao sessionDao = new SessionDao();
    public final TabDao tabDao = new TabDao();
    public final HistoryDao historyDao = new HistoryDao();
    public final PatternDao patternDao = new PatternDao();
    public final BookmarkDao bookmarkDao = new BookmarkDao();
    public final DownloadDao downloadDao = new DownloadDao();
    public final FavSiteDao favSiteDao = new FavSiteDao();
    public final FavSiteBlacklistDao blacklistDao = new FavSiteBlacklistDao();
    public final PermissionDao permissionDao = new PermissionDao();
    /** The database's own transactions (schema migrations). */
    public final SimpleDao simpleDao = new SimpleDao();

    public BrowserDatabase(Context context, AppPrefs prefs) {
        super(context);
        this.prefs = prefs;
    }

    /** Runs the query on the io scheduler; CallableOnSubscribe logs a failure and emits nothing. */
    private <T> Observable<T> io(Callable<T> callable) {
        return fromCallable(callable).subscribeOn(Schedulers.io());
    }

    /** "?, ?, ?" for n bound arguments. */
    private static String placeholders(int n) {
        String[] marks = new String[n];
        Arrays.fill(marks, "?");
        return TextUtils.join(", ", marks);
    }

    private static String[] idArgs(List<? extends DownloadData> items) {
        String[] args = new String[items.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = (String) ToStringFunc.INSTANCE.call(items.get(i));
        }
        return args;
    }

    // ---- bookmarks (browsing_bookmark) ----

    /** The bookmarks stored for this url (BookmarkCheckFunc: is the page bookmarked). */
    @Override
    public Observable<List<Bookmark>> searchBookmarks(final String url) {
        return io(() -> bookmarkDao.readBookmarks(getReadableDatabase().query("browsing_bookmark", null,
                "bookmark_url = ?", new String[]{url}, null, null, "bookmark_create_time DESC")));
    }

    @Override
    public Observable<Integer> deleteBookmark(final Bookmark bookmark) {
        return io(() -> getWritableDatabase().delete("browsing_bookmark", "_id = ?",
                new String[]{String.valueOf(bookmark.id)}));
    }

    /**
     * Every bookmark, newest first. The table has no folder column, so folder and type select
     * nothing more (callers pass null and -1).
     */
    @Override
    public Observable<List<Bookmark>> getBookmarksByFolder(String folder, int type) {
        return io(() -> readAllBookmarks());
    }

    private List<Bookmark> readAllBookmarks() {
        return bookmarkDao.readBookmarks(getReadableDatabase().query("browsing_bookmark", null, null, null,
                null, null, "bookmark_create_time DESC"));
    }

    @Override
    public Observable<Integer> deleteBookmarksByUrl(final String[] urls) {
        return io(() -> urls.length == 0 ? 0 : getWritableDatabase().delete("browsing_bookmark",
                "bookmark_url IN (" + placeholders(urls.length) + ")", urls));
    }

    /** Emits the bookmark with its new row id (-1 when the insert failed). */
    @Override
    public Observable<Bookmark> insertBookmark(final Bookmark bookmark) {
        return io(() -> {
            bookmark.id = getWritableDatabase().insert("browsing_bookmark", null, bookmarkDao.toValues(bookmark));
            return bookmark;
        });
    }

    /** Runs at once on the caller's thread (the import coroutine), so it never suspends. */
    @Override
    public Object insertBookmarks(List<Bookmark> list, Continuation<? super Boolean> continuation) {
        SQLiteDatabase db = getWritableDatabase();
        Boolean done = (Boolean) bookmarkDao.runInTransaction(db, new ActionCallable(new BookmarkInsertAction(bookmarkDao, list, db)));
        return done != null ? done : Boolean.FALSE;
    }

    /** Runs at once on the caller's thread (the export coroutine), so it never suspends. */
    @Override
    public Object getAllBookmarks(Continuation<? super List<Bookmark>> continuation) {
        return readAllBookmarks();
    }

    @Override
    public Observable<Boolean> clearBookmarks() {
        return io(() -> {
            getWritableDatabase().delete("browsing_bookmark", null, null);
            return Boolean.TRUE;
        });
    }

    // ---- url history (history_url) ----

    @Override
    public Observable<Boolean> clearHistory() {
        return io(() -> {
            getWritableDatabase().delete("history_url", null, null);
            return Boolean.TRUE;
        });
    }

    /** Stores the entry again (undo of a delete); emits it with its new row id. */
    @Override
    public Observable<UrlSuggestion> insertHistory(final UrlSuggestion history) {
        return io(() -> {
            history.id = getWritableDatabase().insert("history_url", null, historyDao.toContentValues(history));
            return history;
        });
    }

    @Override
    public Observable<List<UrlSuggestion>> getPagedHistory(final int offset, final int max) {
        return io(() -> historyDao.fromCursor(getReadableDatabase().query("history_url", null, null, null,
                null, null, "time_visited DESC", offset + ", " + max)));
    }

    /** Up to limit urls whose url or title contains the text, newest visit first, one row per url. */
    @Override
    public Observable<List<UrlSuggestion>> getHistoryByUrl(final String text, final int limit) {
        return io(() -> {
            String like = "%" + text + "%";
            return historyDao.fromCursor(getReadableDatabase().query("history_url", null,
                    "url LIKE ? OR title LIKE ?", new String[]{like, like}, "url", null, "time_visited DESC",
                    String.valueOf(limit)));
        });
    }

    /** order: newest first; group: one row per url; limit: row count (HistoryDao.queryHistory). */
    @Override
    public Observable<List<UrlSuggestion>> getHistoryPage(final boolean order, final boolean group, final long limit) {
        return io(() -> historyDao.queryHistory(getReadableDatabase(), order, group, limit));
    }

    @Override
    public Observable<Integer> deleteHistoryItem(final long id) {
        return io(() -> getWritableDatabase().delete("history_url", "_id = ?", new String[]{String.valueOf(id)}));
    }

    /** Row count of the url history (TabEventBinder trims it above 2000 rows). */
    @Override
    public Observable<Integer> getBookmarkCount() {
        return io(() -> historyDao.countRows(getReadableDatabase(), "history_url"));
    }

    @Override
    public Observable<Integer> trimUrlHistory(final int count) {
        return io(() -> historyDao.trimTable(getWritableDatabase(), count, "history_url", "time_visited"));
    }

    @Override
    public Observable<Integer> getRecordCount() {
        return io(() -> historyDao.countRows(getReadableDatabase(), "history_url"));
    }

    // ---- search history (search_history) ----

    /** Up to limit stored searches starting with the text, newest first. */
    @Override
    public Observable<List<HistoryItem>> getFilterItems(final String text, final int limit) {
        return io(() -> {
            List<HistoryItem> items = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query("search_history", null, "pattern LIKE ?",
                    new String[]{text + "%"}, null, null, "time DESC", String.valueOf(limit));
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        items.add(new HistoryItem(cursor.getLong(cursor.getColumnIndex("_id")),
                                cursor.getString(cursor.getColumnIndex("pattern")),
                                cursor.getLong(cursor.getColumnIndex("time"))));
                    }
                } finally {
                    cursor.close();
                }
            }
            return items;
        });
    }

    /** Stores a search; a query already stored only gets the new time. */
    @Override
    public Observable<Boolean> updateFilter(final HistoryItem filterData) {
        return io(() -> {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = patternDao.toContentValues(filterData);
            if (db.update("search_history", values, "pattern = ?", new String[]{filterData.query}) == 0) {
                db.insert("search_history", null, values);
            }
            return Boolean.TRUE;
        });
    }

    /** Row count of the search history (TabEventBinder trims it above 2000 rows). */
    @Override
    public Observable<Integer> getTabCount() {
        return io(() -> patternDao.countRows(getReadableDatabase(), "search_history"));
    }

    /** Deletes the count oldest searches (SearchHistoryTrimFunc); emits the number deleted. */
    @Override
    public Observable<Integer> trimSearchHistory(final int count) {
        return io(() -> patternDao.trimTable(getWritableDatabase(), count, "search_history", "time"));
    }

    @Override
    public Observable<Integer> getSearchCount() {
        return io(() -> patternDao.countRows(getReadableDatabase(), "search_history"));
    }

    // ---- site permissions (web_permissions) ----

    /** Every stored permission: id, domain, permission id, domain key (0 = not yet hashed), status. */
    @Override
    public Observable<List<StoredRow>> getSitePermissions() {
        return io(() -> {
            List<StoredRow> rows = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query("web_permissions", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        rows.add(new StoredRow(cursor.getLong(cursor.getColumnIndex("_id")),
                                cursor.getString(cursor.getColumnIndex("domain")),
                                cursor.getInt(cursor.getColumnIndex("permission_id")),
                                cursor.getLong(cursor.getColumnIndex("domain_key")),
                                cursor.getInt(cursor.getColumnIndex("status"))));
                    }
                } finally {
                    cursor.close();
                }
            }
            return rows;
        });
    }

    /** Stores the domain key the caller computed for rows read without one (PermissionRowKeyFunc). */
    @Override
    public Observable<Boolean> saveDomainKeys(final List<? extends StoredRow> filterData) {
        return io(() -> {
            final SQLiteDatabase db = getWritableDatabase();
            Boolean done = permissionDao.runInTransaction(db, () -> {
                for (StoredRow row : filterData) {
                    ContentValues values = new ContentValues();
                    values.put("domain_key", row.domainKey);
                    db.update("web_permissions", values, "_id = ?", new String[]{String.valueOf(row.id)});
                }
                return Boolean.TRUE;
            });
            return done != null ? done : Boolean.FALSE;
        });
    }

    /** Stores the permissions with status 1 (allowed) or 2 (denied) for the domain, replacing the same rows. */
    @Override
    public Observable<Boolean> saveSitePermissions(final String domain, final long domainKey, final int[] ids, final int status) {
        return io(() -> {
            final SQLiteDatabase db = getWritableDatabase();
            Boolean done = permissionDao.runInTransaction(db, () -> {
                permissionDao.deletePermissions(db, domain, ids, status);
                for (int id : ids) {
                    db.insert("web_permissions", null, permissionDao.toContentValues(domain, domainKey, id, status));
                }
                return Boolean.TRUE;
            });
            return done != null ? done : Boolean.FALSE;
        });
    }

    /** Drops allowed permissions of the domain (PermissionManager.revokePermissions). */
    @Override
    public Observable<Boolean> deleteAllowedPermissions(final String domain, final int[] ids) {
        return io(() -> permissionDao.deletePermissions(getWritableDatabase(), domain, ids, 1));
    }

    /** Drops denied permissions of the domain: the twin of deleteAllowedPermissions for status 2. */
    @Override
    public Observable<Boolean> deleteDeniedPermissions(final String domain, final int[] ids) {
        return io(() -> permissionDao.deletePermissions(getWritableDatabase(), domain, ids, 2));
    }

    @Override
    public Observable<Boolean> clearPermissions() {
        return io(() -> {
            getWritableDatabase().delete("web_permissions", null, null);
            return Boolean.TRUE;
        });
    }

    // ---- sessions (browsing_session) and tabs (browsing_tabs) ----

    /** Emits the session with its new row id. */
    @Override
    public Observable<TabGroup> insertSession(final TabGroup settings) {
        return io(() -> {
            settings.id = getWritableDatabase().insert("browsing_session", null, sessionDao.toContentValues(settings));
            return settings;
        });
    }

    /** The newest session with its tabs, or null when none is stored. */
    @Override
    public Observable<TabGroup> getLastSession() {
        return io(() -> sessionDao.loadLastSession(getReadableDatabase()));
    }

    @Override
    public Observable<Boolean> updateSession(final TabGroup settings) {
        return io(() -> getWritableDatabase().update("browsing_session", sessionDao.toContentValues(settings),
                "_id = ?", new String[]{String.valueOf(settings.id)}) > 0);
    }

    /** Merges the previous session into session id (MergeSessionCallable); null when nothing merged. */
    @Override
    public Observable<TabGroup> getSettingsById(final long id) {
        return io(() -> (TabGroup) new MergeSessionCallable(sessionDao, getWritableDatabase(), id).call());
    }

    /** Writes the tab's row again (title, urls, times); emits the number of rows changed. */
    @Override
    public Observable<Integer> updateTab(final TabDataItem tab) {
        return io(() -> getWritableDatabase().update("browsing_tabs", tabDao.toContentValues(tab), "_id = ?",
                new String[]{String.valueOf(tab.id)}));
    }

    /** Emits the tab with its new row id (-1 when the insert failed). */
    @Override
    public Observable<TabDataItem> insertTab(final TabDataItem tab) {
        return io(() -> {
            tab.id = getWritableDatabase().insert("browsing_tabs", null, tabDao.toContentValues(tab));
            return tab;
        });
    }

    @Override
    public Observable<Boolean> clearTabs() {
        return io(() -> {
            getWritableDatabase().delete("browsing_tabs", null, null);
            return Boolean.TRUE;
        });
    }

    /** Deletes tab id and detaches the tabs opened from it (DeleteTabCallable). */
    @Override
    public Observable<Integer> deleteTabById(final long id) {
        return io(() -> (Integer) new DeleteTabCallable(tabDao, getWritableDatabase(), id).call());
    }

    @Override
    public Observable<List<TabDataItem>> getTabsByUrls(final String[] urls) {
        return io(() -> urls.length == 0 ? new ArrayList<TabDataItem>() : tabDao.fromCursor(getReadableDatabase().query(
                "browsing_tabs", null, "url IN (" + placeholders(urls.length) + ")", urls, null, null, "create_time DESC")));
    }

    /** Number of tabs stored for session id type. */
    @Override
    public Observable<Integer> getTabCountByType(final int type) {
        return io(() -> {
            Cursor cursor = getReadableDatabase().query("browsing_tabs", new String[]{"_id"}, "session_id = ?",
                    new String[]{String.valueOf(type)}, null, null, null);
            if (cursor == null) return 0;
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        });
    }

    // ---- downloads (browsing_download) ----

    /** Every download; newestFirst orders by creation time descending (the Downloads screen). */
    @Override
    public Observable<List<DownloadData>> getDownloads(final boolean newestFirst) {
        return io(() -> downloadDao.readDownloadList(getReadableDatabase().query("browsing_download", null,
                null, null, null, null, newestFirst ? "create_time DESC" : "create_time ASC")));
    }

    /** The downloads left in progress (status 2), which DownloadService.cancelProgressDownloads drops. */
    @Override
    public Observable<List<DownloadData>> getAllDownloads() {
        return io(() -> downloadDao.readDownloadList(getReadableDatabase().query("browsing_download", null,
                "status = ?", new String[]{"2"}, null, null, null)));
    }

    /** The stored download, or null when there is no row with this id. */
    @Override
    public Observable<DownloadData> getDownloadById(final long id) {
        return io(() -> {
            Cursor cursor = getReadableDatabase().query("browsing_download", null, "_id = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            if (cursor == null) return null;
            try {
                return cursor.moveToFirst() ? downloadDao.readDownload(cursor) : null;
            } finally {
                cursor.close();
            }
        });
    }

    /** Emits the download with its new row id. */
    @Override
    public Observable<DownloadData> insertDownload(final DownloadData download) {
        return io(() -> {
            download.id = getWritableDatabase().insert("browsing_download", null, downloadDao.toValues(download));
            return download;
        });
    }

    @Override
    public Observable<DownloadData> updateDownload(final DownloadData download) {
        return io(() -> {
            getWritableDatabase().update("browsing_download", downloadDao.toValues(download), "_id = ?",
                    new String[]{String.valueOf(download.id)});
            return download;
        });
    }

    @Override
    public Observable<Integer> deleteDownload(final long id) {
        return io(() -> getWritableDatabase().delete("browsing_download", "_id = ?", new String[]{String.valueOf(id)}));
    }

    @Override
    public Observable<Integer> deleteDownloads(final List<? extends DownloadData> downloads) {
        return io(() -> downloads.isEmpty() ? 0 : getWritableDatabase().delete("browsing_download",
                "_id IN (" + placeholders(downloads.size()) + ")", idArgs(downloads)));
    }

    /** Deletes every download row (clear browsing data, cancel all); emits the number deleted. */
    @Override
    public Observable<Integer> getBookmarkTotal() {
        return io(() -> getWritableDatabase().delete("browsing_download", "1", null));
    }

    @Override
    public Observable<Boolean> clearDownloads() {
        return io(() -> {
            getWritableDatabase().delete("browsing_download", null, null);
            return Boolean.TRUE;
        });
    }

    // ---- favourite sites (favorite_sites) and their blacklist (favorite_sites_blacklist) ----

    @Override
    public Observable<List<FavSiteDataItem>> getLanviLin() {
        return io(() -> favSiteDao.queryFavorites(getReadableDatabase(), -1, -1));
    }

    /** Replaces every stored favourite site with the list (FavSiteReplaceCallable). */
    @Override
    public Observable<List<FavSiteDataItem>> insertLanviLin(final List<? extends FavSiteDataItem> items) {
        return io(() -> {
            SQLiteDatabase db = getWritableDatabase();
            return (List<FavSiteDataItem>) favSiteDao.runInTransaction(db, new FavSiteReplaceCallable(favSiteDao, db, items));
        });
    }

    @Override
    public Observable<List<SiteRecord>> getBlacklist() {
        return io(() -> {
            List<SiteRecord> records = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query("favorite_sites_blacklist", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        records.add(blacklistDao.toBlacklistItem(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
            return records;
        });
    }

    /** Replaces the blacklist with the records (BlacklistReplaceAction). */
    @Override
    public Observable<Boolean> replaceBlacklist(final List<? extends SiteRecord> history) {
        return io(() -> {
            SQLiteDatabase db = getWritableDatabase();
            Boolean done = (Boolean) blacklistDao.runInTransaction(db, new ActionCallable(new BlacklistReplaceAction(blacklistDao, db, history)));
            return done != null ? done : Boolean.FALSE;
        });
    }

    /** The blacklisted domains of this type. */
    @Override
    public Observable<String[]> getStrings(final int type) {
        return io(() -> {
            List<String> domains = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query("favorite_sites_blacklist", new String[]{"domain"},
                    "type = ?", new String[]{String.valueOf(type)}, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        domains.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
            }
            return domains.toArray(new String[0]);
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * Adds the tables an older database lacks; rows already stored are kept. An older database
     * keeps its url history in browsing_history_urls: HistoryMigrationAction moves it to
     * history_url first, in one transaction.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?", new String[]{"browsing_history_urls"}) > 0) {
            simpleDao.runInTransaction(db, new ActionCallable(new HistoryMigrationAction(historyDao, db)));
        }
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }
}
