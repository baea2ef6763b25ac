/*
 * Holds the home page's quick-site list (lanviLin) and per-domain records (favSiteStates) in
 * memory and serves FavSiteStore calls on them. The constructor starts an io-thread load from
 * AppDataStore; until that subscription has finished, isEnabled is false and lookups such as
 * getSite, findFavSiteByUrl and getAllSites return null. Edits change the shared FavSiteDataItem
 * objects in place, shifting the other items' priorities to open or close a slot. They then pass
 * the list through refreshLanviLinObservable, whose callbacks refresh the attached HomePageWebView
 * on the main thread when asked. Templates read from remote config are compared old against new,
 * and a changed one is downloaded, stored in preferences and announced with a local broadcast.
 */
package app.browser.handlers;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.net.RemoteConfigApi;
import app.lanvilin.RemoteConfigReader;
import app.log.Logger2;
import app.storage.db.AppDataStore;
import app.browser.util.BrowserUtils;
import app.model.ExtensionInfo;
import app.model.PanelSize;
import app.model.SiteRecord;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.FileUtils;
import app.util.LoggingSubscriber;
import app.util.UrlMatchOption;
import app.util.UrlUtils;
import app.support.Helpers;

import com.google.gson.Gson;
import com.web.browser.App;
import com.web.browser.network.models.FavSiteConfigItem;
import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.models.FavSiteJSItem;
import com.web.browser.ui.widgets.CustomWebView;
import com.web.browser.ui.widgets.HomePageWebView;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePageManager implements FavSiteStore {
    public final RemoteConfigApi configStore;
    public final Gson gson;
    /**
     * Source of new site ids: nextFavSiteId increments before returning, so from zero the first id
     * is 1. FavSiteMaxIdUpdater is run on the loaded sites during start-up.
     */
    public final AtomicLong idCounter = new AtomicLong();
    public final AppPrefs preferences;
    public final AppDataStore repository;
    public final TabsApi templateStore;
    public final TabManager tabManager;
    public final EventTracker analyticsTracker;
    /**
     * Volatile because the io-thread load and UI calls both read it. moveFavSite replaces the
     * whole list, while the items inside are shared and edited in place, so older copies still see
     * priority and title changes.
     */
    public volatile List<FavSiteDataItem> lanviLin = new ArrayList<>();
    /**
     * Domain records kept beside the sites; setFavorite appends here and then swaps in a copy.
     * While this is empty, refreshLanviLinObservable copies the remote list without mapping.
     */
    public volatile List<SiteRecord> favSiteStates = new ArrayList<>();
    /**
     * The start-up load. While it is live, isEnabled is false and loadJsSites waits instead of
     * answering at once.
     */
    public volatile Subscription subscription;
    /**
     * Restored from preferences in the constructor and replaced only after downloadTemplate
     * reports success.
     */
    public ExtensionInfo currentTemplate;
    /**
     * Set by attachHomeView and possibly null; every refresh callback checks it before redrawing.
     */
    public HomePageWebView webView;

    public HomePageManager(AppDataStore repository,
                           TabsApi templateStore,
                           TabManager tabManager,
                           AppPrefs preferences,
                           Gson gson,
                           RemoteConfigApi configStore,
                           EventTracker analyticsTracker) {
        this.repository = repository;
        this.templateStore = templateStore;
        this.tabManager = tabManager;
        this.preferences = preferences;
        this.configStore = configStore;
        this.analyticsTracker = analyticsTracker;

        this.gson = gson;

        // Holds the JSON that downloadTemplate saves; with nothing saved yet, the template falls
        // back to an ExtensionInfo with id "default_id".
        String homePageTemplateConfig = preferences.getString("key_current_home_page_template", "");

        if (TextUtils.isEmpty(homePageTemplateConfig)) {
            currentTemplate = new ExtensionInfo("default_id");
        } else {
            currentTemplate = gson.fromJson(homePageTemplateConfig, ExtensionInfo.class);
        }

        // Order matters: lanviLin is filled before FavSiteMaxIdUpdater and HistoryLoadFunc run,
        // and favSiteStates is filled before LanviLinInitializer and HistoryRefresher see it.
        subscription = repository
                .getLanviLin()
                .subscribeOn(Schedulers.io())
                .doOnNext(lanviLin::addAll)
                .doOnNext(new FavSiteMaxIdUpdater(this))
                .flatMap(new HistoryLoadFunc(this))
                .doOnNext(records -> favSiteStates.addAll((List<SiteRecord>) records))
                .flatMap(new LanviLinInitializer(this))
                .flatMap(new HistoryRefresher(this))
                .subscribe(new HomePageObserver(this));
    }

    /**
     * Atomic, so concurrent callers each get a distinct value, one above the previous one.
     */
    public final long nextFavSiteId() {
        return idCounter.incrementAndGet();
    }

    /**
     * Returns a new list of the old items followed by favSite. First it raises by one the priority
     * of every old item at or above favSite's priority, changing those shared items in place.
     * Example: priorities 0,1,2 and a new site at 1 give 0,2,3 plus the new 1. The index is append
     * order; the priority carries the position.
     */
    public final List<FavSiteDataItem> appendFavSite(List<FavSiteDataItem> lanviLin, FavSiteDataItem favSite) {
        List<FavSiteDataItem> newLanviLin = new ArrayList<>(lanviLin.size() + 1);
        // A duplicate is only logged; the method goes on to append it regardless.
        if (lanviLin.contains(favSite)) {
            Throwable error = new IllegalArgumentException("Can't insert, this favSite object is already in the list. url:" + favSite.getUrl());
            Logger2.exceptionWithVerbosity(error, error.getMessage(), null, Logger2.LogVerbosity.DEFAULT);
        }

        for (FavSiteDataItem aFavSite : lanviLin) {
            //moving sites with priority greater than new favSite
            if (aFavSite.getPriority() >= favSite.getPriority()) {
                aFavSite.setPriority(aFavSite.getPriority() + 1);
            }
        }

        //adding previous elements
        newLanviLin.addAll(lanviLin);
        //adding new favSite
        newLanviLin.add(favSite);

        return newLanviLin;
    }

    /**
     * Closes the gap left by the old priority, then reinserts at newPosition. Moving priority 3 to
     * 0 in 0..3 leaves 0,1,2, then shifts them to 1,2,3. The items are shared with lanviLin, so
     * priorities change in place. An unknown id leaves lanviLin unchanged.
     */
    public List<FavSiteDataItem> moveFavSite(long favSiteId, int newPosition) {
        FavSiteDataItem favSite = getSite(favSiteId);
        if (favSite != null) {
            List<FavSiteDataItem> tmpList = new ArrayList<>(lanviLin);
            tmpList.remove(favSite);
            for (FavSiteDataItem i : tmpList) {
                if (i.getPriority() > favSite.getPriority()) {
                    i.setPriority(i.getPriority() - 1);
                }
            }
            favSite.setPriority(newPosition);
            // Provider 2 is the value typeName calls "user", so a moved site counts as a user
            // site.
            favSite.setProvider(2);
            // appendFavSite reopens the slot at newPosition, and its new list becomes lanviLin.
            lanviLin = appendFavSite(tmpList, favSite);
        }
        return lanviLin;
    }

    /**
     * Returns the first template in the homepage/templates array whose id equals
     * homepage/templateId and whose minAppVer is at most 404000. Returns null when the id is empty
     * or nothing matches.
     */
    public final ExtensionInfo parseTemplate(RemoteConfigReader reader) {
        ExtensionInfo extensionInfo = null;

        String templateName = reader.getStringOrDefault("homepage/templateId", "", true);

        if (!TextUtils.isEmpty(templateName)) {
            List<ExtensionInfo> extensionInfoList;

            // Each entry is read by index through paths like homepage/templates/<i>/id; for the
            // third entry, i is 2.
            int length = reader.getArrayLength("homepage/templates");
            extensionInfoList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                extensionInfoList.add(new ExtensionInfo(
                        reader.getString(String.format("homepage/templates/%s/id", i)),
                        reader.getString(String.format("homepage/templates/%s/url", i)),
                        reader.getInteger(String.format("homepage/templates/%s/ver", i)).intValue(),
                        reader.getInteger(String.format("homepage/templates/%s/minAppVer", i)).intValue()
                ));
            }
            if (!extensionInfoList.isEmpty()) {
                for (ExtensionInfo dto : extensionInfoList) {
                    // Example: two entries with the wanted id, with minAppVer 405000 and 400000,
                    // pick the second. The break keeps the first one that qualifies.
                    if (templateName.equals(dto.getId()) && dto.getMinAppVersion() <= 404000) {
                        extensionInfo = dto;
                        break;
                    }
                }
            }
        }
        return extensionInfo;
    }

    /**
     * Builds the pipeline every edit goes through; nothing runs until it is subscribed. The input
     * list is not modified here; a fresh tmpLanviLin of the same capacity is used.
     */
    public final Observable<List<FavSiteDataItem>> refreshLanviLinObservable(List<FavSiteDataItem> remoteLanviLin) {
        List<FavSiteDataItem> tmpLanviLin = new ArrayList<>(remoteLanviLin.size());
        Observable<List<FavSiteDataItem>> observable;

        // With no domain records, the remote list is copied unchanged. Otherwise each item goes
        // through FavSiteMapper3, which is given tmpLanviLin, and ConstantListMapper is given that
        // same list.
        if (favSiteStates.isEmpty()) {
            tmpLanviLin.addAll(remoteLanviLin);
            observable = Observable.just(tmpLanviLin);
        } else {
            observable = Helpers.toObservable(remoteLanviLin)
                    .flatMap(new FavSiteMapper3(this, tmpLanviLin))
                    .toList()
                    .map(new ConstantListMapper(tmpLanviLin));
        }
        // The same four steps follow either branch, each built with this manager, so every caller
        // gets identical post-processing.
        return observable.map(new FavSiteFilter(this)).map(new FavSiteSorter(this)).flatMap(new SaveFilterListAction(this)).map(new HeaderExtractor(this));
    }

    // FavSiteStore

    @Override
    public boolean isEnabled() {
        // a load that ended before the field was set leaves a finished subscription behind
        return subscription == null || subscription.isUnsubscribed();
    }

    /**
     * Hostless urls are refused with -1. A url already present, as matched by findFavSiteByUrl, is
     * retitled and moved to position 0; otherwise a new user site is appended. Because
     * findFavSiteByUrl returns null while not enabled, every url is treated as new during
     * start-up.
     */
    @Override
    public long insertSite(String url, String title, boolean showToast, boolean forceUpdate) {
        String domain = UrlUtils.getHost2(url);
        if (domain != null) {
            FavSiteDataItem favSite = findFavSiteByUrl(url);

            if (favSite == null) {
                // An empty title falls back to the domain. Provider 2 is the value typeName calls
                // "user".
                favSite = new FavSiteDataItem(nextFavSiteId(), domain, TextUtils.isEmpty(title) ? domain : title, url, 0, false, 2);
                List<FavSiteDataItem> newLanviLin = appendFavSite(lanviLin, favSite);
                Helpers.attachDefaultSubscriber(
                        refreshLanviLinObservable(newLanviLin)
                                .doOnNext(new FavSiteAddedLogger(this, favSite))
                );
            } else {
                favSite.setProvider(2);
                favSite.setTitle(TextUtils.isEmpty(title) ? domain : title);

                // Example: with sites at 0,1,2 and this one at 2, the others become 1,2 and this
                // one takes 0.
                List<FavSiteDataItem> newLanviLin = moveFavSite(favSite.getId(), 0);
                Helpers.attachDefaultSubscriber(
                        refreshLanviLinObservable(newLanviLin)
                                .doOnNext(new FavSiteMovedToTopAction(favSite))
                );
            }
            if (showToast) {
                BrowserUtils.showToast(R.string.website_added_to_quick_sites);
            }

            // Only a forced update with an attached view redraws here; otherwise the refresh chain
            // runs without touching the view.
            if (webView != null && forceUpdate) {
                webView.refreshLanviLin();
            }

            return favSite.getId();
        } else {
            Logger2.warnWithDetails("Can't add fav site - domain is null. URL:" + url, "HOME_PAGE");
            if (showToast) {
                BrowserUtils.showToast(R.string.this_action_can_not_be_performed);
            }
            return -1L;
        }
    }

    @Override
    public void attachHomeView(HomePageWebView view) {
        this.webView = view;
    }

    /**
     * Turns config items into site items with FavSiteMapper4, lets FavSiteListPrepender work on
     * the collected list, then runs the usual refresh chain. Nothing happens until the caller
     * subscribes.
     */
    @Override
    public Observable<List<FavSiteDataItem>> buildSiteItems(List<FavSiteConfigItem> items) {
        return Helpers.toObservable(items)
                .map(new FavSiteMapper4(this))
                .toList()
                .map(new FavSiteListPrepender(this))
                .flatMap(list -> refreshLanviLinObservable((List<FavSiteDataItem>) list));
    }

    @Override
    public void setCacheEnabled(boolean forceUpdate) {
        // Reads paged history with the arguments 30 and 20, passes it through FavSiteRefresher and
        // FavSiteMerger, then refreshes. onNext is observed on the main thread because it may call
        // into the WebView.
        repository.getPagedHistory(30, 20)
                .flatMap(new FavSiteRefresher(this))
                .map(new FavSiteMerger(this))
                .flatMap(list -> refreshLanviLinObservable((List<FavSiteDataItem>) list))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        List<FavSiteDataItem> lanviLin = (List<FavSiteDataItem>) o;
                        if (webView != null && forceUpdate) {
                            webView.refreshLanviLin();
                        }
                    }
                })
        ;
    }

    /**
     * Answers true whenever the manager is not enabled, lanviLin is empty or the url has no host.
     * Otherwise hosts are compared ignoring case, and only items that pass isProviderOne count.
     */
    @Override
    public boolean isSiteExists(String url) {
        String domain = UrlUtils.getHost2(url);
        if (isEnabled() && !lanviLin.isEmpty() && domain != null) {
            for (FavSiteDataItem i : lanviLin) {
                if (domain.equalsIgnoreCase(i.getDomain()) && i.isProviderOne()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public FavSiteDataItem getSite(long id) {
        // Linear search by id over lanviLin. Returns null while not enabled or when no item has
        // the id.
        if (!isEnabled()) {
            return null;
        }
        for (FavSiteDataItem i : lanviLin) {
            if (i.getId() == id) {
                return i;
            }
        }
        return null;
    }

    @Override
    public Observable<List<FavSiteJSItem>> loadJsSites(String url, int maxItems, String type) {
        // Example: maxItems 0 or -3 becomes 8, while 5 stays 5.
        int maxCount = maxItems < 1 ? 8 : maxItems;
        PanelSize size = PanelSize.getType(type);

        // True while the start-up load is still live, which is the exact opposite of isEnabled.
        boolean isEnabled = subscription != null && !subscription.isUnsubscribed();

        if (isEnabled) {
            // the initial load is still running, so wait for it before building the list
            return Observable.just(maxCount)
                            .map(new HomePageReadyCheck(this))
                    .retryWhen(RetryDelayFunc.INSTANCE)
                    .flatMap(new HomePageReadyFunc(this, url, maxCount, size));
        } else {
            // The url parameter is passed as the type argument of buildSuggestions.
            return buildSuggestions(url, maxCount, size);
        }
    }

    @Override
    public boolean updateSite(String filename, boolean allFav, boolean showToast) {
        // Finds the site by url and hands it to setFavorite, which removes it from lanviLin, with
        // allFav becoming forceUpdateUI there. Returns false when no site matches or while not
        // enabled.
        FavSiteDataItem favSite = findFavSiteByUrl(filename);
        if (favSite == null) {
            return false;
        } else {
            return setFavorite(favSite.getId(), allFav, showToast);
        }
    }

    @Override
    public long countSites(boolean showToast, boolean forceUpdateUI) {
        // Adds the page shown in the current tab. No current web view gives -1 with no toast; an
        // empty or hostless url gives -1 and the toast if asked. An empty page title falls back to
        // the host.
        if (tabManager.currentWebView != null) {
            String url = tabManager.currentWebView.getUrl();
            String domain = UrlUtils.getHost2(url);
            if (!TextUtils.isEmpty(url) && domain != null) {
                String title = !TextUtils.isEmpty(tabManager.currentWebView.getTitle()) ? tabManager.currentWebView.getTitle() : domain;
                return insertSite(url, title, showToast, forceUpdateUI);
            } else {
                if (showToast) {
                    BrowserUtils.showToast(R.string.this_action_can_not_be_performed);
                }
                return -1L;
            }
        } else {
            return -1L;
        }
    }

    @Override
    public void clearAll() {
        // WebView.clearCache(true) also removes disk cache files; the site lists are left as they
        // are.
        if (webView != null) webView.clearCache(true);
    }

    @Override
    public boolean removeSite(String url) {
        FavSiteDataItem siteDataItem = findFavSiteByUrl(url);
        return siteDataItem != null;
    }

    @Override
    public void swapItems(RemoteConfigReader oldObj, RemoteConfigReader newObj) {
        // Both configs are parsed the same way; a null new template means there is nothing to
        // install.
        final ExtensionInfo newDto = parseTemplate(newObj);
        final ExtensionInfo oldDto = parseTemplate(oldObj);

        if (newDto == null) {
            return;
        }

        if (oldDto == null) {
            Logger2.debugWithVerbosity("Need to update homepage old template is null", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
            downloadTemplate(newDto);
        } else {
            // Example: the same id with version 3 before and 4 now downloads, while 4 before and 3
            // now does nothing. A changed id downloads whatever its version.
            if (!newDto.getId().equals(oldDto.getId())) {
                Logger2.debugWithVerbosity("Need to update homepage old template id:" + oldDto.getId() + " changed to:" + newDto.getId(), "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
                downloadTemplate(newDto);
            } else if (newDto.getVersion() > oldDto.getVersion()) {
                Logger2.debugWithVerbosity("Need to update homepage old template version:" + oldDto.getVersion() + " new version:" + newDto.getVersion(), "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
                downloadTemplate(newDto);
            }
        }
    }

    @Override
    public ExtensionInfo getSettings() {
        return currentTemplate;
    }

    @Override
    public Observable<Boolean> clearPermissions() {
        // Runs favSiteStates through NonDefaultItemFilter, SaveFilterNamesAction and
        // FavSiteListChecker, then the refresh chain, emitting true for each refreshed list. The
        // list object is taken when this is called, but no step runs until subscription.
        return Observable.just(favSiteStates)
                .map(new NonDefaultItemFilter(this))
                .flatMap(new SaveFilterNamesAction(this))
                .map(new FavSiteListChecker(this))
                .flatMap(list -> refreshLanviLinObservable((List<FavSiteDataItem>) list))
                .map(AlwaysTrue.INSTANCE);
    }

    /**
     * Removes the site from lanviLin and returns whether it was there. The UI update and toast
     * happen later, after the refresh chain emits.
     */
    @Override
    public boolean setFavorite(long id, boolean forceUpdateUI, boolean showToast) {
        FavSiteDataItem favSite = getSite(id);
        if (favSite == null) {
            return false;
        }

        // A site whose provider is not 2 is recorded by domain, with value 2, in favSiteStates
        // before it leaves lanviLin.
        if (favSite.getProvider() != 2) {
            favSiteStates.add(new SiteRecord(favSite.getDomain(), 2));
            // The old list object, now holding the new record, goes to replaceBlacklist while the
            // field gets a fresh copy. Later changes to favSiteStates therefore do not alter what
            // was handed to the repository.
            List<SiteRecord> recordList = favSiteStates;
            favSiteStates = new ArrayList<>(recordList);
            Helpers.attachDefaultSubscriber(repository.replaceBlacklist(recordList));
        }

        // Matches by equals. The priority shift below runs even when nothing was removed.
        boolean removed = lanviLin.remove(favSite);

        // moving sites behind removed site
        for (FavSiteDataItem i : lanviLin) {
            // Example: removing priority 1 from 0,1,2,3 leaves 0,1,2.
            if (i.getPriority() > favSite.getPriority()) {
                i.setPriority(i.getPriority() - 1);
            }
        }

        // Observed on the main thread because onNext may refresh the WebView; errors get
        // LoggingSubscriber's handling.
        refreshLanviLinObservable(lanviLin)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        List<FavSiteDataItem> items = (List<FavSiteDataItem>) o;
                        if (webView != null && forceUpdateUI) {
                            webView.refreshLanviLin();
                        }
                        if (showToast) {
                            BrowserUtils.showToast(R.string.website_removed_from_quick_sites);
                        }
                        Logger2.debugWithVerbosity("Fav site deleted id:" + id, "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
                    }
                });

        return removed;
    }

    @Override
    public Observable<Boolean> deleteItems(List<SiteRecord> recordList) {
        // Keeps the records that ActiveItemFilter lets through and appends the given records. The
        // result then passes through SaveFilterNamesAction and ReloadTrigger and maps to true.
        // Nothing runs until subscription.
        return Observable.just(favSiteStates)
                .map(new ActiveItemFilter(this))
                .map(new ListAppender(recordList))
                .flatMap(new SaveFilterNamesAction(this))
                .flatMap(new ReloadTrigger(this))
                .map(ListToTrueFunc.INSTANCE)
                ;
    }

    /**
     * Rejects unknown ids and positions at or past the end of lanviLin. True only means the move
     * was started; errors from the refresh are logged.
     */
    @Override
    public boolean setPosition(long id, int newPosition, boolean forceUpdateUI) {
        FavSiteDataItem siteData = getSite(id);
        // Example: with four sites, positions 0 to 3 are accepted and 4 is rejected.
        if (siteData == null || newPosition >= lanviLin.size()) {
            return false;
        } else {
            // moveFavSite changes priorities and lanviLin before the chain is even built; only the
            // view refresh waits for the chain.
            refreshLanviLinObservable(moveFavSite(id, newPosition))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoggingSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            List<FavSiteDataItem> items = (List<FavSiteDataItem>) o;
                            if (webView != null && forceUpdateUI) {
                                webView.refreshLanviLin();
                            }
                            Logger2.debugWithVerbosity("Fav site moved to new position", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger2.exceptionWithVerbosity(e, e.getMessage(), "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
                        }
                    });
            return true;
        }
    }

    @Override
    public List<FavSiteDataItem> getAllSites() {
        // Null while not enabled; otherwise a copy, so callers cannot change lanviLin.
        return !isEnabled() ? null : new ArrayList<>(lanviLin);
    }

    @Override
    public boolean updateSiteInfo(long id, String title, String url, boolean forceUpdateUI) {
        // An empty title or url leaves that field as it was and logs a warning. When both are
        // empty, the result is false and no refresh starts. Unknown ids, or calls while not
        // enabled, also give false.
        FavSiteDataItem favSite = getSite(id);
        if (favSite != null) {
            if (!TextUtils.isEmpty(title)) {
                favSite.setTitle(title);
            } else {
                Logger2.warnWithDetails("Can't modify title new title is empty id:" + id, "HOME_PAGE");
            }

            if (!TextUtils.isEmpty(url)) {
                favSite.setUrl(url);
            } else {
                Logger2.warnWithDetails("Can't modify URL is empty id:" + id, "HOME_PAGE");
            }

            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url)) {
                return false;
            }
            refreshLanviLinObservable(lanviLin)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoggingSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            List<FavSiteDataItem> items = (List<FavSiteDataItem>) o;
                            if (webView != null && forceUpdateUI) {
                                webView.refreshLanviLin();
                            }
                            Logger2.debugWithVerbosity("Fav site modified id:" + id, "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger2.exceptionWithVerbosity(e, e.getMessage(), "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * The type "bookmark", ignoring case, reads bookmarks instead of fav sites. Any other type
     * filters lanviLin through both type filters. At most maxCount items are returned either way.
     */
    public final Observable<List<FavSiteJSItem>> buildSuggestions(String type, int maxCount, PanelSize size) {
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("bookmark")) {
            // Bookmarks come from repository.getBookmarksByFolder and are mapped by LanviLinMapper
            // for the panel size.
            return repository
                    .getBookmarksByFolder("", maxCount)
                    .flatMap(new LanviLinMapper(size));
        }
        // Observable.from takes the list held in lanviLin at this call, so a later move that
        // replaces the field does not affect this stream. take stops after maxCount items pass
        // both filters, before FavSiteLoader handles each one.
        return Observable.from(lanviLin)
                .filter(new FavSiteTypeFilter2(type))
                .filter(new FavSiteTypeFilter(this, type))
                .take(maxCount)
                .flatMap(new FavSiteLoader(this, size))
                .toList();
    }

    public final void downloadTemplate(ExtensionInfo dto) {
        // Only urls accepted by UrlUtils.isHttpUrl are downloaded; anything else returns without
        // effect.
        if (UrlUtils.isHttpUrl(dto.getUrl())) {
            // A fixed file name in the home dir. The file is handed to FileDeleteAction before
            // FileDownloader receives it, so each attempt works on the same path.
            final File tmpFile = new File(FileUtils.getHomeDir(App.instance), "home_page_tmp.enc");
            // Work runs on the io scheduler and results arrive on the main thread. If
            // FileExistsFilter drops the emission, onNext never fires.
            Observable.just(tmpFile)
                    .doOnNext(new FileDeleteAction(tmpFile))
                    .flatMap(new FileDownloader(this, dto, tmpFile))
                    .doOnNext(new HomePageTemplateCheck(dto))
                    .filter(FileExistsFilter.INSTANCE)
                    .flatMap(CacheFileLoader.INSTANCE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoggingSubscriber() {
                        @Override
                        public void onError(Throwable e) {
                            // HTTP and IO failures are logged as warnings with the url. Anything
                            // else is wrapped with the url and reported as an exception.
                            if (e instanceof HttpException || e instanceof IOException) {
                                Logger2.warnWithVerbosity(e, "Error download home page template file url:" + dto.getUrl(), "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
                            } else {
                                Throwable error = new Exception("Error download home page template file url:" + dto.getUrl(), e);
                                Logger2.exceptionWithVerbosity(error, error.getMessage(), null, Logger2.LogVerbosity.DEFAULT);
                            }
                        }

                        @Override
                        public void onNext(Object aBoolean) {
                            // Only true is acted on. The template is saved to preferences, so the
                            // constructor restores it at the next start; it becomes
                            // currentTemplate, and a local "reload_home_page" broadcast is sent.
                            if ((Boolean) aBoolean) {
                                Logger2.debugWithVerbosity("Home template is downloaded reloading homepage", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
                                preferences.putString("key_current_home_page_template", gson.toJson(dto));
                                currentTemplate = dto;
                                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(new Intent("reload_home_page"));

                                JSONObject exData = new JSONObject();
                                // Each put has its own try, so a failure on id still lets ver be
                                // added before tracking.
                                try {
                                    exData.put("id", dto.getId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    exData.put("ver", dto.getVersion());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                analyticsTracker.trackAction(AnalyticsCategory.CONFIG,
                                        AnalyticsEvent.HOMEPAGE_UPDATED.setExData(exData)
                                );
                            }
                        }
                    });
        }
    }

    /**
     * Keeps, in order, the items whose provider is not ignoreFlag. Example: providers 1,2,3 with
     * ignoreFlag 2 keep the items with 1 and 3.
     */
    public final List<FavSiteDataItem> filterOutType(List<FavSiteDataItem> items, int ignoreFlag) {
        List<FavSiteDataItem> filtered = new ArrayList<>();
        for (FavSiteDataItem item : items) {
            if (item.getProvider() != ignoreFlag) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * The opposite filter: keeps, in order, only the items whose provider equals flag. An empty
     * input gives an empty list.
     */
    public final List<FavSiteDataItem> filterByType(List<FavSiteDataItem> items, int flag) {
        List<FavSiteDataItem> filtered = new ArrayList<>();
        for (FavSiteDataItem item : items) {
            if ((item.getProvider() == flag)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Returns the first item whose url matches by UrlUtils.isSameUrl with ALL_OPTS. Returns null
     * while not enabled or when nothing matches.
     */
    public FavSiteDataItem findFavSiteByUrl(String url) {
        if (!isEnabled()) {
            return null;
        }

        for (FavSiteDataItem i : lanviLin) {
            if (UrlUtils.isSameUrl(url, i.getUrl(), UrlMatchOption.ALL_OPTS)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Numbers 1 to 3 give remote, user and history. Any other number, such as 0, gives "auto",
     * which FavSiteTypeFilter treats as a wanted type that matches every site.
     */
    public final String typeName(int flag) {
        switch (flag) {
            case 1:
                return "remote";
            case 2:
                return "user";
            case 3:
                return "history";
            default:
                return "auto";
        }
    }
}
