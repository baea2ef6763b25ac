/*
 * Declares the storage contract for browser data: bookmarks, url history and suggestions, tabs and
 * tab groups, downloads, site permissions, blacklist records, filter items and fav-site items.
 * Every method except two hands back its result as an Rx Observable, so the caller must subscribe
 * to get the value or a count. The other two are Kotlin suspend functions.
 */
package app.storage.db;

import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.models.TabDataItem;

import app.download.model.DownloadData;
import app.model.Bookmark;
import app.model.HistoryItem;
import app.model.SiteRecord;
import app.model.TabGroup;
import app.model.UrlSuggestion;

import java.util.List;

import kotlin.coroutines.Continuation;

import rx.Observable;

/**
 * Each query method returns its result through the Observable type rather than directly. The two
 * methods taking a Continuation are Kotlin suspend functions seen from Java. Their Object result
 * is either the value itself or the coroutine suspension marker, with the real value then
 * delivered through the continuation.
 */
public interface AppDataStore {
    Observable<List<Bookmark>> searchBookmarks(String query);
    Observable<Integer> deleteBookmark(Bookmark bookmark);
    Observable<List<Bookmark>> getBookmarksByFolder(String folder, int type);
    /**
     * Takes a whole array of urls in one call and emits a single Integer for the batch.
     */
    Observable<Integer> deleteBookmarksByUrl(String[] urls);
    Observable<Bookmark> insertBookmark(Bookmark bookmark);
    /**
     * Continuation<? super Boolean> accepts a continuation typed for Boolean or any supertype of
     * it.
     */
    Object insertBookmarks(List<Bookmark> list, Continuation<? super Boolean> continuation);
    Observable<Integer> deleteDownload(long id);
    Observable<Boolean> clearHistory();
    Observable<UrlSuggestion> insertHistory(UrlSuggestion history);
    /**
     * The wildcard list type lets callers pass a list of any SiteRecord subclass without
     * converting it.
     */
    Observable<Boolean> replaceBlacklist(List<? extends SiteRecord> records);
    Observable<List<SiteRecord>> getBlacklist();
    Observable<List<UrlSuggestion>> getPagedHistory(int offset, int max);
    Observable<List<UrlSuggestion>> getHistoryByUrl(String url, int type);
    Observable<List<UrlSuggestion>> getHistoryPage(boolean favorite, boolean recentOnly, long timestamp);
    /**
     * Both permission-deleting methods take a domain plus an int array of ids, so one call covers
     * several ids for that domain.
     */
    Observable<Boolean> deleteDeniedPermissions(String domain, int[] ids);
    /**
     * Unlike the two delete methods, saving also takes a long domain key and a single int status
     * that applies to all the given ids.
     */
    Observable<Boolean> saveSitePermissions(String domain, long domainKey, int[] ids, int status);
    Observable<Boolean> deleteAllowedPermissions(String domain, int[] ids);
    Observable<TabGroup> insertSession(TabGroup session);
    Observable<TabGroup> getLastSession();
    Observable<Integer> updateTab(TabDataItem tab);
    Observable<TabDataItem> insertTab(TabDataItem tab);
    Observable<Boolean> clearTabs();
    Observable<Integer> getTabCount();
    Observable<Integer> getTabCountByType(int type);
    Observable<List<TabDataItem>> getTabsByUrls(String[] urls);
    Observable<Boolean> updateSession(TabGroup session);
    Observable<List<DownloadData>> getDownloads(boolean downloading);
    Observable<DownloadData> insertDownload(DownloadData download);
    Observable<DownloadData> updateDownload(DownloadData download);
    /**
     * Accepts a list of any DownloadData subtype and emits an Integer for the batch.
     */
    Observable<Integer> deleteDownloads(List<? extends DownloadData> downloads);
    Observable<Boolean> clearDownloads();
    Observable<List<StoredRow>> getSitePermissions();
    Observable<Boolean> updateFilter(HistoryItem filterData);
    /**
     * The rows are typed as StoredRow, the same type getSitePermissions emits.
     */
    Observable<Boolean> saveDomainKeys(List<? extends StoredRow> rows);
    Observable<TabGroup> getSettingsById(long id);
    Observable<List<FavSiteDataItem>> getLanviLin();
    Observable<List<FavSiteDataItem>> insertLanviLin(List<? extends FavSiteDataItem> items);
    Observable<Integer> trimSearchHistory(int count);
    Observable<Integer> getBookmarkCount();
    Observable<List<DownloadData>> getAllDownloads();
    Observable<Boolean> clearBookmarks();
    Observable<DownloadData> getDownloadById(long id);
    Observable<Integer> getBookmarkTotal();
    Observable<Integer> deleteHistoryItem(long id);
    Observable<Integer> deleteTabById(long id);
    /**
     * Like insertBookmarks, this is a suspend function. The list comes back either as the return
     * value or later through the continuation.
     */
    Object getAllBookmarks(Continuation<? super List<Bookmark>> continuation);
    Observable<List<HistoryItem>> getFilterItems(String query, int type);
    Observable<Integer> getSearchCount();
    Observable<Integer> getRecordCount();
    Observable<String[]> getStrings(int type);
    /** Deletes every stored site permission (clear browsing data). */
    Observable<Boolean> clearPermissions();
    /** Deletes the count oldest url history rows; emits the number deleted. */
    Observable<Integer> trimUrlHistory(int count);
}
