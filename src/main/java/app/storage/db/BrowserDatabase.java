package app.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.browser.handlers.AppPrefs;

/**
 * The browser's SQLite database (WEB_BROWSER.db): sessions and their tabs, URL history, search
 * history, bookmarks, downloads, favourite sites and their blacklist, and site permissions. The
 * tables and columns are the ones the DAOs of this package read and write.
 */
public class BrowserDatabase extends DatabaseHelper {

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

    public BrowserDatabase(Context context, AppPrefs prefs) {
        super(context);
        this.prefs = prefs;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * Adds the tables an older database lacks; rows already stored are kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }
}
