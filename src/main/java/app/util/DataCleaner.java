/*
 * Removes browsing data and deletes cached images that are no longer needed. clearBrowsingData
 * first runs the synchronous WebView clean-ups selected in BrowsingDataSettings. It then passes
 * the same settings through an Rx chain on the io scheduler, whose result triggers onCacheCleared
 * on the main thread. cleanImages treats every file in the history directory as a deletion
 * candidate, uses removeMatching with the filter classes to take out the ones to keep, and deletes
 * the rest. Collaborators come from the app component in the constructor, so App.instance must be
 * initialized first.
 */
package app.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import app.browser.handlers.CookieClearCallback;
import app.browser.handlers.FavSiteStore;
import app.browser.handlers.PermissionManager;
import app.browser.handlers.TabEventBinder;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabsApi;
import app.di.AppComponentImpl;
import app.lanvilin.BrowsingDataSettings;
import app.log.Logger2;
import app.model.Bookmark;
import app.model.PanelSize;
import app.model.TabGroup;
import app.storage.db.AppDataStore;

import com.web.browser.App;
import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class DataCleaner {

    @Inject
    public AppDataStore tabStore;

    @Inject
    public TabsApi profile;

    @Inject
    public FavSiteStore favStore;

    @Inject
    public TabManager tabs;

    public DataCleaner() {
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        this.tabStore = component.sharedPrefs.get();
        this.profile = component.database.get();
        this.favStore = component.userAgentProvider.get();
        this.tabs = component.historyRepository.get();
    }

    /**
     * The delay is in seconds. The chain builds a cleaner with IntegerSink, loads data with
     * LoadDataFunc and ends in BooleanSink and BooleanSubscriber, which logs a failure.
     */
    public static void runAfterDelay(int seconds) {
        Integer value = seconds;
        // delay without a scheduler argument runs on RxJava's computation scheduler, so
        // IntegerSink and the later stages run there after the wait, not on the main thread.
        Observable.just(value).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).delay(seconds, TimeUnit.SECONDS)
                .map(IntegerSink.INSTANCE).flatMap(LoadDataFunc.INSTANCE)
                .doOnNext(BooleanSink.INSTANCE).subscribe(new BooleanSubscriber());
    }

    /**
     * Files the filter accepts are taken out of the list, so cleanImages keeps them on disk. The
     * iterator's remove lets the list shrink during the walk without a
     * ConcurrentModificationException.
     */
    public static void removeMatching(List<File> list, FileFilter criteria) {
        Iterator<File> it = list.iterator();
        while (it.hasNext()) {
            File file = it.next();
            if(criteria.accept(file)) {
                it.remove();
                Logger2.infoWithVerbosity("Keep file: " + file, "LIFECYCLE", Logger2.LogVerbosity.DETAILS);
            }
        }
    }

    /**
     * True when the file is the small favicon (if smallIcon), the large favicon (if largeIcon), or
     * the tab screenshot for url. A tabId of -1 skips the screenshot check.
     */
    public static boolean isProtectedFile(File file, String url, boolean smallIcon, boolean largeIcon, int tabId) {
        if(smallIcon && file.equals(FileUtils.getFaviconPath(url, PanelSize.SMALL)))
            return true;
        if(largeIcon && file.equals(FileUtils.getFaviconPath(url, PanelSize.LARGE)))
            return true;
        if(tabId != -1 && file.equals(FileUtils.getTabScreenshotFile(tabId, url)))
            return true;
        return false;
    }

    /**
     * Returns false without deleting anything when there is no active group, the fav store is
     * disabled, or the site list is null. Returns true when the history directory is absent or
     * unreadable, and also after a deletion pass even if some deletes failed.
     */
    public final boolean cleanImages(List<Bookmark> bookmarks, boolean safeCheck) {
        TabGroup state = profile.getActiveGroup();
        int errors = 0;

        if (state == null) {
            return false;
        }

        if (!favStore.isEnabled())
            return false;
        File dir = FileUtils.getHistoryDir();
        // if dir not created yet
        if (!dir.exists() || dir.listFiles() == null) {
            return true;
        }

        File[] historyFiles = dir.listFiles();
        if(historyFiles == null)
            return true;

        // Every file starts as a deletion candidate. Each filter below removes the ones to keep,
        // and whatever is left is deleted. totalBefore is the total shown in the summary log.
        List<File> filesToKeep = new ArrayList<>(Arrays.asList(historyFiles));
        int totalBefore = filesToKeep.size();

        // Keep images touched recently
        if(!safeCheck) {
            // Only when safeCheck is false: the cutoff is one day before now (now minus 86,400,000
            // ms) and goes to ModifiedAfterFilter.
            long timeAgo = (new Date()).getTime() - TimeUnit.DAYS.toMillis(1);
            removeMatching(filesToKeep, new ModifiedAfterFilter(timeAgo));
        }

        // A copy, so adding the profile's extra tabs leaves the tab manager's own list unchanged.
        List<TabDataItem> tabs = new ArrayList<>(this.tabs.getAllTabs());
        // Also keep images of the profile's extra tabs
        if(!safeCheck) {
            tabs.addAll(profile.getExtraTabs());
        }

        for (TabDataItem tab : tabs) {
            // Only tabs whose URL passes UrlUtils.isHttpUrl get a TabFileFilter.
            if (UrlUtils.isHttpUrl(tab.urlState.url)) {
                removeMatching(filesToKeep, new TabFileFilter(tab));
            }
        }

        // Don't clean image for favorite website
        List<FavSiteDataItem> sites = favStore.getAllSites();
        if (sites == null) {
            return false;
        }
        for (FavSiteDataItem item : sites) {
            // Sites whose provider equals 3 get no filter, so their files stay deletion
            // candidates.
            if (3 != item.getProvider()) {
                removeMatching(filesToKeep, new FavSiteFilter(item));
            }
        }

        // Applied in both modes and given the safeCheck flag.
        removeMatching(filesToKeep, new RecentFaviconFilter(safeCheck));

        // Don't remove cached images files
        if(bookmarks != null && !bookmarks.isEmpty()) {
            for (Bookmark item : bookmarks) {
                removeMatching(filesToKeep, new CacheFileFilter(item));
            }
        }

        int removed = 0;
        File failedFile = null;

        // Deletes whatever no filter claimed. A failed delete is counted and logged but stops
        // neither the loop nor changes the return value.
        for (File file : filesToKeep) {
            if(file == null) {
                continue;
            }
            boolean success = file.delete();
            if (!success) {
                Logger2.warn("Can't delete file:" + file);
                errors++;
                failedFile = file;
            } else {
                String message = "File deleted ok: " + file;
                Logger2.infoWithVerbosity(message, "LIFECYCLE", Logger2.LogVerbosity.DETAILS);
                removed++;
            }
        }

        String errorPart = "";
        // Example: one failure logs that file's path, three failures log "Failed to delete: 3
        // images", and none leaves errorPart empty.
        if(errors != 0) {
            if(errors > 1)
                errorPart = "Failed to delete: " + errors + " images";
            else
                errorPart = "Failed to delete file: " + failedFile;
        }

        Logger2.infoWithVerbosity("Clean images finished. Deleted:" + removed + " out of: " + totalBefore
            + " total images. " + errorPart, "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);

        return true;
    }

    public void clearBrowsingData(TabEventBinder reduxEventBus, PermissionManager permissionManager, BrowsingDataSettings browsingDataSettings, Action0 onCacheCleared) {
        int sdk = Build.VERSION.SDK_INT;
        if(browsingDataSettings.getCookies()) {
            App instance = App.instance;
            // From Lollipop on, cookies are flushed and then removed asynchronously with a shared
            // callback. Older releases wrap the synchronous remove calls in CookieSyncManager and
            // remove all cookies once more after syncing.
            if(sdk >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager manager = CookieManager.getInstance();
                manager.flush();
                manager.removeAllCookies(CookieClearCallback.instance);
            } else {
                CookieSyncManager syncManager = CookieSyncManager.createInstance(instance);
                syncManager.startSync();
                CookieManager manager = CookieManager.getInstance();
                manager.removeAllCookie();
                manager.removeSessionCookie();
                syncManager.stopSync();
                syncManager.sync();
                manager.removeAllCookie();
                Logger2.debugWithVerbosity("Cookies are cleared by Old CookieManager", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
            }

        }

        // Clear all local browser storage
        if(browsingDataSettings.getWebStorage()) {
            WebStorage.getInstance().deleteAllData();
            // SSL preferences are cleared through the current WebView only when one exists.
            WebView currentWebView = this.tabs.currentWebView;
            if(currentWebView != null) {
                currentWebView.clearSslPreferences();
            }
        }

        if(browsingDataSettings.getFormsData()) {
            WebViewDatabase dataBase = WebViewDatabase.getInstance(App.instance);
            dataBase.clearFormData();
        }

        if(browsingDataSettings.getPassword()) {
            WebViewDatabase dataBase = WebViewDatabase.getInstance(App.instance);
            dataBase.clearHttpAuthUsernamePassword();
            // clearUsernamePassword is called only below API 18 (JELLY_BEAN_MR2).
            if (sdk < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                dataBase.clearUsernamePassword();
            }
        }

        if(browsingDataSettings.getAllTabsClose()) {
            tabs.clearTabs();
        }

        if(browsingDataSettings.getCache()) {
            favStore.clearAll();
            boolean cacheCleared = false;
            TabManager tabManager = this.tabs;
            if(tabManager.tabStore.getActiveGroup() != null) {
                // The cacheCleared flag limits clearCache(true) to the first tab with a cached
                // WebView. Every tab of the active group still has its saved WebView file deleted.
                for (TabDataItem next : tabManager.tabStore.getActiveGroup().tabs) {
                    CustomWebView webView = (CustomWebView) tabManager.webViewCache.get(next.id);
                    if (webView != null && !cacheCleared) {
                        webView.clearCache(true);
                        cacheCleared = true;
                        String infoText = next.id + " Clear cache tab";
                        Logger2.debugWithVerbosity(infoText, "TAB", Logger2.LogVerbosity.DEFAULT);
                    }

                    File webViewFile = FileUtils.getWebViewFile(next.id);
                    FileUtils.deleteFile(webViewFile);

                }
            }
        }

        // Runs on io with the same settings, and each flatMap can swap the item for a new stream.
        // ListChecker yields the final Boolean, and onCacheCleared runs on the main thread for
        // each emitted result. An error goes to onError and skips the callback.
        Observable.just(browsingDataSettings)
                .flatMap(new PurchaseCheckMapper(reduxEventBus))
                .flatMap(new ConfigMapper(permissionManager))
                .flatMap(new ChannelMapper(this))
                .flatMap(new CleanFlowFunc(this))
                .doOnNext(CacheClearAction.INSTANCE)
                .flatMap(new CacheLoadFunc(this))
                .doOnNext(new FileListRefresher(this))
                .map(ListChecker.INSTANCE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        onCacheCleared.call();
                    }
                });
    }
}
