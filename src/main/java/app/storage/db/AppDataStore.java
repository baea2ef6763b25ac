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

/**
 * Each query method returns its result through the m.h_2 type rather than directly. The two
 * methods taking a Continuation are Kotlin suspend functions seen from Java. Their Object result
 * is either the value itself or the coroutine suspension marker, with the real value then
 * delivered through the continuation.
 */
public interface AppDataStore {
    m.h_2<List<Bookmark>> searchBookmarks(String query);
    m.h_2<Integer> deleteBookmark(Bookmark bookmark);
    m.h_2<List<Bookmark>> getBookmarksByFolder(String folder, int type);
    m.h_2<Integer> deleteBookmarksByUrl(String[] urls);
    m.h_2<Bookmark> insertBookmark(Bookmark bookmark);
    /**
     * Suspend function. The Boolean arrives through continuation whenever the returned Object is
     * the suspension marker.
     */
    Object insertBookmarks(List<Bookmark> list, Continuation<? super Boolean> continuation);
    m.h_2<Integer> deleteDownload(long id);
    m.h_2<Integer> clearHistory();
    m.h_2<UrlSuggestion> insertHistory(UrlSuggestion history);
    m.h_2<Boolean> updateHistory(List<? extends SiteRecord> history);
    m.h_2<List<SiteRecord>> getHistoryItems();
    m.h_2<List<UrlSuggestion>> getPagedHistory(int offset, int max);
    m.h_2<List<UrlSuggestion>> getHistoryByUrl(String url, int type);
    m.h_2<List<UrlSuggestion>> getHistoryPage(boolean favorite, boolean recentOnly, long timestamp);
    m.h_2<Boolean> setTabFlags(String url, int[] types);
    m.h_2<Boolean> updateTabState(String url, long time, int[] types, int status);
    m.h_2<Boolean> deleteTabs(String url, int[] types);
    m.h_2<TabGroup> insertSettings(TabGroup settings);
    m.h_2<TabGroup> getSettings();
    m.h_2<Integer> deleteTab(TabDataItem tab);
    m.h_2<TabDataItem> insertTab(TabDataItem tab);
    m.h_2<Boolean> clearTabs();
    m.h_2<Integer> getTabCount();
    m.h_2<Integer> getTabCountByType(int type);
    m.h_2<List<TabDataItem>> getTabsByUrls(String[] urls);
    m.h_2<Boolean> saveSettings(TabGroup settings);
    m.h_2<List<DownloadData>> getDownloads(boolean downloading);
    m.h_2<DownloadData> insertDownload(DownloadData download);
    m.h_2<DownloadData> updateDownload(DownloadData download);
    m.h_2<Integer> deleteDownloads(List<? extends DownloadData> downloads);
    m.h_2<Boolean> clearDownloads();
    m.h_2<List<StoredRow>> getFilters();
    m.h_2<Boolean> updateFilter(HistoryItem filterData);
    m.h_2<Boolean> deleteFilters(List<? extends StoredRow> filterData);
    m.h_2<TabGroup> getSettingsById(long id);
    m.h_2<List<FavSiteDataItem>> getLanviLin();
    m.h_2<List<FavSiteDataItem>> insertLanviLin(List<? extends FavSiteDataItem> items);
    m.h_2<Integer> deleteFavSite(int id);
    m.h_2<Integer> getBookmarkCount();
    m.h_2<List<DownloadData>> getAllDownloads();
    m.h_2<Boolean> clearBookmarks();
    m.h_2<DownloadData> getDownloadById(long id);
    m.h_2<Integer> getBookmarkTotal();
    m.h_2<Integer> deleteHistoryItem(long id);
    m.h_2<Integer> deleteFavSiteById(long id);
    /**
     * Suspend function, as with insertBookmarks. The list comes through continuation when the call
     * suspends.
     */
    Object getAllBookmarks(Continuation<? super List<Bookmark>> continuation);
    m.h_2<List<HistoryItem>> getFilterItems(String query, int type);
    m.h_2<Integer> getSearchCount();
    m.h_2<Integer> getRecordCount();
    m.h_2<String[]> getStrings(int type);
}
