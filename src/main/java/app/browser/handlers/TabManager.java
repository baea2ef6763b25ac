/*
 * Tracks the browser's open tabs and the one on screen. It keeps them in the TabGroup held by
 * tabStore, along with the current tab's id and web view and an LRU cache of web views keyed by
 * tab id. Loading a tab makes it current, then either reuses a cached view or inflates a new one
 * from saved state. Persistence goes through dataRepository, and UI changes go to the attached
 * HomeActivity and TabsFragment only when these are set. Tab deletion is delayed and can be undone
 * by restoreTabAt while its subscription is still pending.
 */
package app.browser.handlers;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import app.log.Logger2;
import app.settings.TabsFragment;
import app.storage.db.AppDataStore;
import app.support.Helpers;
import app.ui.tabs.PlainMarker;
import app.ui.tabs.TabListener;
import app.util.LoggingSubscriber;
import app.util.TimeUtils;
import app.util2.AppUtils;
import app.webclient.WebClientListener;

import com.web.browser.App;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class TabManager {
    /**
     * May be null. Every UI update first checks it, then casts it to HomeActivity.
     */
    public TabListener activity;
    public AppDataStore dataRepository;
    public CustomWebView currentWebView;
    /**
     * -1 means no current tab; loadTab sets it before the view exists.
     */
    public long currentTabId = -1;
    public AppPrefs cacheStore;
    /**
     * Tab id to its delayed-delete subscription. An entry is dropped when the delete finishes,
     * when the tab is closed, or when it is restored.
     */
    public Map<Long, Subscription> pendingDeletes;
    public ImageLoader prefStore;
    public PlainMarker tabsView;
    public TabsApi tabStore;
    public TabEventBinder settingsStore;
    /**
     * Filled by loadTab and emptied by deletion, closing and clearTabs.
     */
    public TabLruCache webViewCache;

    /**
     * One listener shared by all tabs, as tabEventListener. It pushes page changes to the UI only
     * for the tab currently on screen.
     */
    public class TabWebClientListener extends WebClientListener {
        /**
         * The title from the previous call, used to tell a repeat from a change.
         */
        public String lastTitle;
        public Subscription iconSubscription;
        /** The manager this listener reports to (TabManager.this), under the names its callers use. */
        public final TabManager tabManager = TabManager.this;
        public final TabManager outer = TabManager.this;
        /** URL of the page the tab shows; favicons of other pages are dropped (TabWebChromeClient). */
        public String pageUrl;

        TabWebClientListener() {
        }

        public TabManager getTabManager() {
            return TabManager.this;
        }

        /**
         * Refreshes the address bar and icon for the current tab, saves the title, and writes a
         * changed URL to the database.
         */
        @Override
        public void onTitleChanged(long j, String title, boolean z, boolean z1) {
            // title is the url the tab now shows (page start or redirect).
            this.pageUrl = title;
            String lastTitle = this.lastTitle;
            this.lastTitle = title;
            TabListener activity = TabManager.this.activity;
            if (activity != null) {
                TabManager tabManager = TabManager.this;
                if (tabManager.currentWebView != null) {
                    if (tabManager.currentWebView.getTabDataItemId() == j) {
                        // A running icon subscription is cancelled before the icon is reset, so it
                        // is not left behind.
                        if (this.iconSubscription != null && !this.iconSubscription.isUnsubscribed()) {
                            this.iconSubscription.unsubscribe();
                            this.iconSubscription = null;
                        }
                        ((HomeActivity) activity).updateFavIcon(null, title);
                        ((HomeActivity) activity).updateAddressBarText(title);
                        ((HomeActivity) activity).applyFullScreen();
                    }
                }
            }
            TabDataItem tabDataItemPage = TabManager.this.findTab(j);
            // If "a.com" arrives twice in a row, the second save passes null as the third
            // argument; a new value passes itself.
            if (TextUtils.equals(lastTitle, this.lastTitle)) {
                Helpers.attachDefaultSubscriber(TabManager.this.saveTabTitle(tabDataItemPage, title, null));
            } else {
                Helpers.attachDefaultSubscriber(TabManager.this.saveTabTitle(tabDataItemPage, title, title));
            }
            // No URL write when z1 is set, when the tab is unknown, or when the URL is unchanged.
            if (z1 || tabDataItemPage == null || TextUtils.equals(tabDataItemPage.url, title)) {
                return;
            }
            tabDataItemPage.url = title;
            TabManager.this.dataRepository.updateTab(tabDataItemPage).subscribe(new TabUrlLogger(tabDataItemPage));
        }
    }

    /**
     * The application-level callback applies FORCE_DARK configuration changes to the current tab
     * through refreshCurrentTab.
     */
    public TabManager(AppDataStore appDataStore, TabsApi tabsApi,
                      AppPrefs appPreferences, ImageLoader imagePrefs,
                      TabEventBinder tabEvents) {
        this.dataRepository = appDataStore;
        this.tabStore = tabsApi;
        this.cacheStore = appPreferences;
        this.prefStore = imagePrefs;
        this.settingsStore = tabEvents;
        this.webViewCache = new TabLruCache();
        this.pendingDeletes = new HashMap<>();
        App.instance.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {
                if (AppUtils.isFeatureSupported("FORCE_DARK")) {
                    TabManager.this.refreshCurrentTab(new DarkModeApplier(configuration));
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * Linear scan that returns a new list, empty when no tab matches. It needs a non-null tab
     * group.
     */
    public List<TabDataItem> getTabsByParent(long j) {
        ArrayList<TabDataItem> arrayList = new ArrayList<>();
        for (TabDataItem tabDataItemPage : this.tabStore.getTabGroup().tabs) {
            if (tabDataItemPage.parentId == j) {
                arrayList.add(tabDataItemPage);
            }
        }
        return arrayList;
    }

    public boolean hasTabs() {
        return this.tabStore.getTabGroup() != null && !this.tabStore.getTabGroup().tabs.isEmpty();
    }

    /**
     * Both parts must be unset. A tab whose view is still loading has an id, so the result is
     * false.
     */
    public boolean isNoTabActive() {
        return this.currentWebView == null && this.currentTabId == -1;
    }

    public void resetCurrent() {
        this.currentWebView = null;
        this.currentTabId = -1L;
    }

    /**
     * The tab becomes current by id even without an activity. The view is only set as current when
     * an activity is attached.
     */
    public void addTab(CustomWebView customWeb) {
        this.currentTabId = customWeb.getTabDataItem().id;
        this.tabStore.getTabGroup().tabs.add(customWeb.getTabDataItem());
        TabListener listener = this.activity;
        if (listener != null) {
            this.currentWebView = customWeb;
            HomeActivity activity = (HomeActivity) listener;
            activity.updateTabsCount(true);
            activity.showTab(customWeb);
            activity.tabContainer.requestFocus();
            activity.animateSearchBarIn();
        }
        PlainMarker tabsFragment = this.tabsView;
        if (tabsFragment != null) {
            ((TabsFragment) tabsFragment).refreshAdapter();
        }
    }

    /**
     * Picks the tab with the greatest lastAccessTime, the earliest in list order on ties. With
     * times 5, 9, 9 the second tab is loaded.
     */
    public void selectOldestTab(Action1<CustomWebView> bVar) {
        if (this.hasTabs()) {
            TabDataItem tabDataItemCopy = this.tabStore.getTabGroup().tabs.get(0);
            for (int i = 1; i < this.tabStore.getTabGroup().tabs.size(); i++) {
                TabDataItem tabDataItemPage = this.tabStore.getTabGroup().tabs.get(i);
                if (tabDataItemCopy.lastAccessTime < tabDataItemPage.lastAccessTime) {
                    tabDataItemCopy = tabDataItemPage;
                }
            }
            this.loadTab(tabDataItemCopy, bVar);
        }
    }

    /**
     * Stamps the access time and makes the tab current before its view exists. A cached view is
     * handed to bVar synchronously. Otherwise the saved state is read on the io scheduler and a
     * new view is inflated. The tab is passed to updateTab on both paths.
     */
    public final void loadTab(TabDataItem tabDataPage, Action1<CustomWebView> bVar) {
        // Stamped first so the updateTab call at the end stores the new time.
        tabDataPage.lastAccessTime = TimeUtils.currentGmtMillis();
        long l2 = tabDataPage.id;
        this.currentTabId = l2;
        if (this.webViewCache.get(l2) != null) {
            this.currentWebView = (CustomWebView) this.webViewCache.get(tabDataPage.id);
            bVar.call(this.currentWebView);
        } else {
            // If ActiveTabFilter drops the tab, onNext never runs and bVar is not called.
            Observable.just(tabDataPage).subscribeOn(Schedulers.io()).filter(ActiveTabFilter.instance).map(new TabStateLoader(tabDataPage)).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoggingSubscriber() {
                @Override
                public void onNext(Object obj) {
                    Bundle bundle = (Bundle) obj;
                    TabListener activity = TabManager.this.activity;
                    if (activity != null) {
                        // Views are inflated only while an activity is attached; otherwise bVar
                        // receives null below.
                        TabManager.this.currentWebView = (CustomWebView) LayoutInflater.from((HomeActivity) activity).inflate(R.layout.webview_custom_view, null);
                        TabManager tabManager = TabManager.this;
                        tabManager.currentWebView.setupWebView(tabManager.tabEventListener, activity, tabDataPage);
                        TabManager.this.currentWebView.setActionIfEmpty("restore");
                        if (bundle != null && !bundle.isEmpty()) {
                            // The saved user agent is read before restoreState and re-applied
                            // after it, defaulting to the view's current agent.
                            String userAgentKey = bundle.getString("userAgentKey", TabManager.this.currentWebView.getSettings().getUserAgentString());
                            TabManager.this.currentWebView.restoreState(bundle);
                            TabManager.this.currentWebView.getSettings().setUserAgentString(userAgentKey);
                            StringBuilder sb = new StringBuilder();
                            Logger2.debugWithVerbosity(Helpers.appendDuration(tabDataPage.id, sb, "Tab is loaded from file"), "TAB", Logger2.LogVerbosity.DEFAULT);
                        } else {
                            // With no saved state, the page is rebuilt from the tab's urlState.
                            TabManager.this.currentWebView.loadPageState(tabDataPage.urlState);
                            Logger2.debugWithVerbosity(AppUtils.formatTabId(tabDataPage.id) + "Reload tab file of cache is empty or doesn't exist url or text:" + tabDataPage.urlState.originalInput, "TAB", Logger2.LogVerbosity.DEFAULT);
                        }
                        // Cached only after setup, so a cache hit always returns a fully set-up
                        // view.
                        TabManager.this.webViewCache.put(tabDataPage.id, TabManager.this.currentWebView);
                        bVar.call(TabManager.this.currentWebView);
                        return;
                    }
                    bVar.call(null);
                }
            });
        }
        // Runs right away on both paths, without waiting for the asynchronous view load.
        this.dataRepository.updateTab(tabDataPage).subscribe(new TabUpdateSubscriber(this, tabDataPage));
    }

    public void loadParentTab(long j, Action1<CustomWebView> bVar) {
        if (this.hasTabs()) {
            Observable tabs = Observable.from(this.tabStore.getTabGroup().tabs);
            TabIdFilter idFilter = new TabIdFilter(j);
            // takeUntil stops after the first tab the filter accepts, and filter passes only
            // accepted tabs, so at most one tab is loaded.
            tabs.takeUntil(idFilter).filter(idFilter).subscribe(new LoggingSubscriber() {
                @Override
                public void onNext(Object obj) {
                    loadTab((TabDataItem) obj, bVar);
                }
            });
        }
    }

    /** True when the current tab shows a search results page (the main menu's "search page"). */
    public boolean isCurrentLoaded() {
        return this.currentWebView != null && this.currentWebView.isSearchPage();
    }

    /** True when the renderer reports the current tab's page fully loaded. */
    public boolean isPageLoaded() {
        return this.currentWebView != null && this.currentWebView.isPageFullyLoaded();
    }

    public TabDataItem findTab(long j) {
        if (this.hasTabs()) {
            // The current view's item is returned directly when the id matches the current tab.
            if (this.currentTabId != -1 && this.currentTabId == j && this.currentWebView != null) {
                return this.currentWebView.getTabDataItem();
            }
            for (TabDataItem tabDataItemPage : this.tabStore.getTabGroup().tabs) {
                if (j == tabDataItemPage.id) {
                    return tabDataItemPage;
                }
            }
        }
        return null;
    }

    public List<TabDataItem> getAllTabs() {
        // Returns the group's own list, so changes to it change the session. With no group, a
        // fresh empty list is returned.
        return this.tabStore.getTabGroup() != null ? this.tabStore.getTabGroup().tabs : new ArrayList<>();
    }

    public final void refreshCurrentTab(Action1<CustomWebView> bVar) {
        // With no current view, HasTabFilter can drop the value and bVar never runs. Errors are
        // only logged.
        Observable.just(this.currentWebView).filter(new HasTabFilter(this))
                .flatMap(new PauseChainFactory(this, bVar)).subscribe(new LoggingSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable th) {
                        Throwable exception = new Exception("Error operation with tabs", th);
                        Logger2.exceptionWithVerbosity(exception, exception.getMessage(), "TAB", Logger2.LogVerbosity.DEFAULT);
                    }
                });
    }

    public void deleteTabDelayed(TabDataItem tabDataItemPage, int i) {
        // The tab leaves the list at once; database and file deletion wait i milliseconds. For i =
        // 3000, restoreTabAt has three seconds to cancel.
        this.tabStore.getTabGroup().tabs.remove(tabDataItemPage);
        this.pendingDeletes.put(tabDataItemPage.id, Observable.just(tabDataItemPage).delay(i, TimeUnit.MILLISECONDS).doOnNext(new TabSelectionUpdater(this, tabDataItemPage))
                .flatMap(new TabDeleteFunc(this)).map(new DeleteTabFileFunc(tabDataItemPage))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        TabManager.this.webViewCache.remove(tabDataItemPage.id);
                        TabManager.this.pendingDeletes.remove(tabDataItemPage.id);
                        StringBuilder sb = new StringBuilder();
                        Logger2.debugWithVerbosity(Helpers.appendDuration(tabDataItemPage.id, sb, "Tab and favIcon are deleted from cache after delay"), "TAB", Logger2.LogVerbosity.DEFAULT);
                    }
                }));
        // The logged size counts this tab's entry, which was added just above.
        String str = AppUtils.formatTabId(tabDataItemPage.id) + "Add tab to pending delete list, list size:" + pendingDeletes.size();
        Logger2.debugWithVerbosity(str, "TAB", Logger2.LogVerbosity.DEFAULT);
    }

    public void clearTabs() {
        ArrayList arrayList = new ArrayList();
        // Copied before clearing, so the file removals still see every tab.
        arrayList.addAll(this.tabStore.getTabGroup().tabs);
        this.tabStore.getTabGroup().tabs.clear();
        // The cache and current tab are reset synchronously; file and database deletion run
        // afterwards on the io scheduler.
        this.webViewCache.evictAll();
        this.resetCurrent();
        Observable.from(arrayList).map(TabFileRemover.INSTANCE).toList().flatMap(new TabsClearFunc(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoggingSubscriber() {
            @Override
            public void onNext(Object obj) {
                Logger2.debugWithVerbosity("Remove all tabs from db and delete cache files", "TAB", Logger2.LogVerbosity.DEFAULT);
            }
        });
    }

    public void closeTab(long id, Action0 deleteReference) {
        CustomWebView customWeb = (CustomWebView) this.webViewCache.get(id);
        if (customWeb != null) {
            // The cached view is paused and destroyed immediately, not after a delay.
            customWeb.onPause();
            customWeb.destroy();
            webViewCache.remove(id);
            if (currentWebView == customWeb) {
                resetCurrent();
            }
            pendingDeletes.remove(id);
        }
        TabDataItem tabDataItem = findTab(id);
        if (tabDataItem != null) {
            tabStore.getTabGroup().tabs.remove(tabDataItem);
            if (tabsView != null) {
                ((TabsFragment) tabsView).refreshAdapter();
            }
        }
        // The database delete is observed on the main thread, with deleteReference passed to
        // ActionCaller.
        dataRepository.deleteTabById(id).observeOn(AndroidSchedulers.mainThread()).subscribe(new ActionCaller(deleteReference));
    }

    public void restoreTabAt(TabDataItem tabDataItemPage, int i) {
        // i must lie between 0 and the list size, or add throws.
        tabStore.getTabGroup().tabs.add(i, tabDataItemPage);
        if (pendingDeletes != null && pendingDeletes.containsKey(tabDataItemPage.id)) {
            Subscription oVar = pendingDeletes.get(tabDataItemPage.id);
            // Cancelling before the delay fires stops the database and file deletion. After
            // deletion has finished, there is no entry left to cancel and only the list is
            // restored.
            if (!oVar.isUnsubscribed()) {
                oVar.unsubscribe();
            }
            pendingDeletes.remove(tabDataItemPage.id);
        }
    }

    public final Observable<Integer> saveTabTitle(TabDataItem item, String str, String str3) {
        // A null tab is filtered out, so the Observable completes without saving.
        return Observable.just(item).filter(NonNullTabFilter.INSTANCE).flatMap(new TabSearchQueryUpdater(this, str3, str));
    }

    /**
     * Saves the state of every tab that has a web view (as HomeActivity does on pause), so the
     * session can be restored after the app exits.
     */
    public void saveSession() {
        if (this.tabStore.getTabGroup() != null) {
            // Iterates a copy, so tabs added or removed meanwhile do not disturb the chain.
            Observable.from(new ArrayList<>(this.tabStore.getTabGroup().tabs)).filter(new TabExistsFilter(this))
                    .flatMap(new TabStateSaver2(this)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TabStateSaveObserver(this));
        }
    }

    public void updateParentId(List<TabDataItem> list, long j) {
        // Sets parentId j on each tab in turn. Success and failure are only logged.
        Helpers.toObservable(list).doOnNext(new TabParentIdSetter(j)).toList().subscribe(new LoggingSubscriber() {
            @Override
            public void onError(Throwable th) {
                Logger2.warnWithVerbosity(th, "Error update parentId for tabs", "TAB", Logger2.LogVerbosity.DEFAULT);
            }

            @Override
            public void onNext(Object obj) {
                Logger2.debugWithVerbosity("Tabs with parentId updates", "TAB", Logger2.LogVerbosity.DETAILS);
            }
        });
    }

    public void onFileChosen(Uri uri) {
        if (this.currentWebView != null && this.currentWebView.getUploadFileListener() != null) {
            try {
                // API 21 and up expects a Uri array, and a null uri becomes a null array. Older
                // versions expect a single Uri.
                if (Build.VERSION.SDK_INT >= 21) {
                    android.webkit.ValueCallback<Uri[]> uploadFileListener = this.currentWebView.getUploadFileListener();
                    Uri[] uriArr = null;
                    if (uri != null) {
                        uriArr = new Uri[]{uri};
                    }
                    uploadFileListener.onReceiveValue(uriArr);
                } else {
                    this.currentWebView.getUploadFileListener().onReceiveValue(uri);
                }
            } catch (ClassCastException e) {
                Logger2.exceptionWithVerbosity(e, "Error cast listener for upload file", "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
            }
            // Cleared after every delivery, even after a ClassCastException, so each listener is
            // used once.
            this.currentWebView.setUploadFileListener(null);
        }
    }

    /**
     * Passed to every inflated view in loadTab.
     */
    public WebClientListener tabEventListener = new TabWebClientListener();
}
