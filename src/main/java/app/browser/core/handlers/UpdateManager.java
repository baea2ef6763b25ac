/*
 * Manages the browser's ad-block filter lists and its per-site exceptions. On construction it
 * reads the on/off setting and starts the native blocker bridge. It then loads the list catalogue
 * in the background into instances and fills the white and black domain sets from the database.
 * Page loads ask shouldBlock and findBlockerForUrl, which read those sets and the active lists.
 * Updates run through startInstanceUpdate or updateAllInstances: they track running ids in
 * updatingIds, keep update results in preferences and report progress through local broadcasts.
 * The BlackListStore methods at the end forward to these methods.
 */
package app.browser.core.handlers;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.LoggingSubscriber;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.web.browser.App;
import com.web.browser.managers.AdblockBridge;

import iron.web.jalepano.browser.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.data.FilterList;
import app.data.ListUpdateTask;
import app.di.AppComponentImpl;
import app.download.model.AdBlockDomainItem;
import app.storage.db.AdBlockStore;
import app.stats.StatsReporter;
import app.net.RemoteConfigApi;
import app.browser.handlers.AdBlockAddSubscriber;
import app.browser.handlers.AdBlockConfigSync;
import app.browser.handlers.AdBlockInstanceLoader;
import app.browser.handlers.AdBlockListLoader;
import app.browser.handlers.AdBlockListLoader2;
import app.browser.handlers.AdBlockLoader;
import app.browser.handlers.AdBlockRecreateAction;
import app.browser.handlers.AdBlockUpdater;
import app.browser.handlers.AdBlockListsLogger;
import app.browser.handlers.ClientInstanceCreator;
import app.browser.handlers.ClientInstanceDeleter;
import app.browser.handlers.DomainEqualsFilter;
import app.browser.handlers.FavSiteTaskMapper;
import app.browser.handlers.InstanceLoader;
import app.browser.handlers.NotNullListFilter;
import app.browser.handlers.NotBlockedFilter;
import app.browser.handlers.AdBlockManager;
import app.browser.handlers.InstanceActivatedSetter;
import app.browser.handlers.UpdateChecker;
import app.browser.handlers.AnalyticsParam;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.BlackListStore;
import app.browser.handlers.EventTracker;
import app.browser.handlers.TabsApi;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.FileUtils;
import app.util.TimeUtils;
import app.util.UrlUtils;
import app.log.Logger2;
import app.util2.AppUtils;

public class UpdateManager implements BlackListStore {
    /**
     * Selects which per-site set applies. While true, every site is filtered unless it is in
     * whiteList; while false, only sites in blackList are.
     */
    public boolean adBlockEnabled;
    /**
     * Guards reads of instances in hasInstances and findBlockerForUrl, and its replacement in the
     * loadInstances result handler.
     */
    public final Object lock = new Object();
    /**
     * Filter lists from the last finished loadInstances. It is null until that first load
     * delivers, which hasInstances and getInstances treat as empty.
     */
    public List<FilterList> instances;
    /**
     * Ids of lists with an update running. startInstanceUpdate turns away an id already here; the
     * synchronized wrapper makes single add, remove and contains calls thread-safe.
     */
    public List<String> updatingIds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Subscription of the running update of all lists. It is non-null and live only from
     * updateAllInstances starting until its onNext or onError.
     */
    public Subscription updateSubscription;
    /**
     * Domains exempted from blocking while it is on. Their stored rule is 1, or 3 when the domain
     * is also black-listed.
     */
    public final Set<String> whiteList = new HashSet<>();
    /**
     * Domains blocked while blocking is off. Their stored rule is 2, or 3 when the domain is also
     * white-listed.
     */
    public final Set<String> blackList = new HashSet<>();
    public AdBlockStore database;
    public AppPrefs appPreferences;
    public EventTracker eventLogger;

    /**
     * The constructor assigns these five fields itself from the application's component, so they
     * are set before any other method runs.
     */
    public @Inject
    StatsReporter settings;
    public @Inject
    AdblockBridge adBlockerBridge;
    public @Inject
    TabsApi repository;
    public @Inject
    Gson gson;
    public @Inject
    RemoteConfigApi analytics;

    /**
     * Order matters here: the component dependencies must be set before adBlockerBridge.init and
     * loadInstances use them. loadInstances and the domain query both return at once and finish
     * later, so right after construction instances may still be null and both domain sets empty.
     */
    public UpdateManager(AppPrefs appPreferences, AdBlockStore database, EventTracker eventLogger) {
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        settings = component.sessionManager.get();
        adBlockerBridge = component.adblockBridge.get();
        repository = component.database.get();
        gson = component.gson.get();
        analytics = component.configProvider.get();

        this.appPreferences = appPreferences;
        adBlockEnabled = appPreferences.getBoolean(App.instance.getResources().getString(R.string.key_enable_adblock),
                App.instance.getResources().getBoolean(R.bool.adblock_default_value));
        this.database = database;
        this.eventLogger = eventLogger;
        adBlockerBridge.init();
        adBlockerBridge.initCustomSignalHandler();
        loadInstances();
        // rule 1: white list, 2: black list, 3: both lists (TabTypeSorter); then the sizes are logged
        database.getAdBlockDomains().subscribeOn(Schedulers.io()).filter(NotNullListFilter.INSTANCE)
                .flatMap(new FavSiteTaskMapper(this))
                .toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new AdBlockListsLogger(this));
        // Records the starting state under ADB_ACTIVE, the same stat that setAdBlockEnabled later
        // updates.
        settings.putStat(AnalyticsParam.ADB_ACTIVE, adBlockEnabled);
    }

    /**
     * Called by startInstanceUpdate with its activate flag. The chain starts from Observable.just,
     * so nothing runs until it is subscribed, and the subscriber picks the threads.
     */
    public final Observable<ListUpdateTask> buildUpdateObservable(FilterList filterList, boolean autoActivate) {
        // Download (or write the inline content of) the list's source file and check its format,
        // convert it to the list's data file and record the update time, then recreate the
        // blocker client from the new file when the list is to be activated.
        return Observable.just(filterList)
                .flatMap(new AdBlockUpdater(this))
                .doOnNext(new AdBlockLoader(this))
                .doOnNext(new AdBlockRecreateAction(this, autoActivate, filterList));
    }

    /**
     * True only after loadInstances has delivered a non-empty list.
     */
    public boolean hasInstances() {
        synchronized (lock) {
            return instances != null && !instances.isEmpty();
        }
    }

    /**
     * Only the in-memory flag and the stat change. Both domain sets are kept, so flipping the mode
     * just swaps which set shouldBlock consults.
     */
    public void setAdBlockEnabled(boolean value) {
        adBlockEnabled = value;
        settings.putStat(AnalyticsParam.ADB_ACTIVE, value);
        Logger2.debugWithVerbosity("Turn " + (adBlockEnabled ? "ON" : "OFF") + " adBlocker", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
    }

    public Observable<ListUpdateTask> updateInstances(List<FilterList> list, boolean activate) {
        // Inactive lists are skipped; each remaining list is updated only when UpdateChecker finds it
        // due (not already updating, Wi-Fi-only setting, staleness), else it gives NOT_TIME_TO_UPDATE.
        return Observable.from(list).filter(FilterList::isActive)
                .flatMap(new UpdateChecker(this));
    }

    /**
     * Returns a new, unstored empty list while nothing has loaded, so callers never get null.
     */
    public List<FilterList> getInstances() {
        return instances != null ? instances : new ArrayList<>();
    }

    /**
     * Backed by updatingIds, so it is already true for every list queued by updateAllInstances,
     * even before that list's turn comes.
     */
    public boolean isUpdating(String instanceId) {
        return updatingIds.contains(instanceId);
    }

    /**
     * Example: for a page on news.example with blocking on and the host not white-listed, this
     * returns true. With blocking off it returns true only if the host is black-listed. A URL with
     * no host gives false in either mode.
     */
    public boolean shouldBlock(String url) {
        String host = UrlUtils.getHost2(url);
        if (host != null) {
            if (adBlockEnabled) {
                return !whiteList.contains(host);
            } else {
                return blackList.contains(host);
            }
        }
        return false;
    }

    /**
     * Needs loaded lists, a non-empty request URL and a page host. Lists are checked in their
     * stored order under lock and the first active one the bridge matches is returned, so an
     * earlier list wins even when a later one would also match. Matching is done against the
     * page's host, not the request's.
     */
    public String findBlockerForUrl(String requestUrl, String pageUrl) {
        if (hasInstances() && !TextUtils.isEmpty(requestUrl)) {
            String domain = UrlUtils.getHost2(pageUrl);
            if (!TextUtils.isEmpty(domain)) {
                synchronized (lock) {
                    for (FilterList flo : instances) {
                        if (flo.isActive() && adBlockerBridge.isMatch(flo.getId(), requestUrl, domain)) {
                            return flo.getId();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Always false while blocking is on, whatever the black set holds.
     */
    public boolean isBlackListed(String domain) {
        return !adBlockEnabled && blackList.contains(domain);
    }

    /**
     * Passes the list's current active state as the activate flag, so updating an inactive list
     * leaves it inactive. An unknown id is ignored.
     */
    @Override
    public void updateInstance(String instanceId) {
        if (CommonUtils.isOnline()) {
            FilterList instance = findInstanceById(instanceId);
            if (instance != null) {
                boolean activate = instance.isActive();
                startInstanceUpdate(instance, activate);
            }
        } else {
            Logger2.warnWithDetails("Update AB instance failed no connection", "AD_BLOCK");
        }
    }

    /**
     * If downloaded data is on disk, the list is marked active and its blocker client is created
     * at once, then refreshed only if stale. Without data, the list is downloaded and is marked
     * active only when handleUpdateResult sees success.
     */
    @Override
    public void activateInstance(String instanceId) {
        FilterList instance = findInstanceById(instanceId);
        if (instance != null) {
            File adBlockDir = FileUtils.getAdblockDir(App.instance, instance.getId());
            if (adBlockDir.exists()) {
                // observeOn(main) comes before the doOnNext steps, so marking the list active and
                // creating its client both run on the main thread despite subscribeOn(io).
                Observable.just(instance)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new InstanceActivatedSetter(this, instance))
                        .doOnNext(new ClientInstanceCreator(this, adBlockDir))
                        .subscribe(new AdBlockAddSubscriber(this));
                long currentGmtMillis = TimeUtils.currentGmtMillis();
                Long updateTime = (Long) getUpdateTimes().get(instance.getId());
                // A list with no recorded update time counts as updated at 0, so its expiry lies
                // far in the past and it is always refreshed.
                if (updateTime == null) updateTime = 0L;

                // Example: a timer of 3600 s is raised to 345600 s. A last update at 1,000,000 ms
                // then gives an expiry of 346,600,000 ms, and the list is refreshed once the GMT
                // clock reaches that.
                long exp = computeExpiryTime(instance, updateTime);
                boolean isExpired = currentGmtMillis >= exp;
                if (isExpired) {
                    Logger2.debugWithVerbosity("Need to update instance:" + instance.getId() + " after manual activate", "AD_BLOCK",
                            Logger2.LogVerbosity.DEFAULT);
                    startInstanceUpdate(instance, true);
                }
            } else {
                startInstanceUpdate(instance, true);
            }
        }
    }

    /**
     * Flips the domain only in the set for the current mode; the other set's membership decides
     * the stored row. When the domain ends up in both sets its row becomes rule 3, when only one
     * set remains the row is rewritten to that set's rule (1 or 2), and when neither remains the
     * row is removed. Strings with an http or https scheme are rejected.
     */
    @Override
    public void toggleDomain(String domain) {
        if (domain.contains("http://") || domain.contains("https://")) {
            throw new IllegalArgumentException("Domain expected instead of Url");
        }
        boolean isWhiteListed = whiteList.contains(domain);
        boolean isBlackListed = blackList.contains(domain);
        if (adBlockEnabled) {
            // Tracked on every call in this mode, whether the domain is being added or removed.
            eventLogger.trackAction(AnalyticsCategory.ADBLOCK, AnalyticsEvent.ADBLOCK_OFF_MENU_SITE);
            // Example: with blocking on and the domain in both sets, it leaves whiteList and its
            // row is rewritten from rule 3 to 2, so it stays blocked if blocking is later switched
            // off.
            if (isWhiteListed) {
                whiteList.remove(domain);
                if (isBlackListed) {
                    Logger2.debugWithVerbosity("Remove domain: " + domain + " from WHITE list. It'll use only BLACK list", "AD_BLOCK",
                            Logger2.LogVerbosity.DEFAULT);
                    saveDomainRule(domain, 2);
                } else {
                    Logger2.debugWithVerbosity("Remove domain: " + domain + " from WHITE list", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
                    database.removeAdBlockDomain(domain, 1);
                }
            } else {
                whiteList.add(domain);
                // The domain already has a row from the black list, so that row is updated to rule
                // 3 rather than a second row being inserted.
                if (isBlackListed) {
                    Logger2.debugWithVerbosity("Added domain: " + domain + " to WHITE list. It became to use both of lists BLACK and WHITE",
                            "AD_BLOCK", Logger2.LogVerbosity.DETAILS);
                    saveDomainRule(domain, 3);
                } else {
                    Logger2.debugWithVerbosity("Add domain: " + domain + " to WHITE list", "AD_BLOCK", Logger2.LogVerbosity.DETAILS);
                    database.addAdBlockDomain(new AdBlockDomainItem(domain, TimeUtils.currentGmtMillis(), 1))
                            .subscribe(new LoggingSubscriber());
                }
            }
        } else {
            eventLogger.trackAction(AnalyticsCategory.ADBLOCK, AnalyticsEvent.ADBLOCK_ON_MENU_SITE);
            // Mirrors the branch above, with the roles of the two sets swapped and rules 1 and 2
            // exchanged.
            if (isBlackListed) {
                blackList.remove(domain);
                if (isWhiteListed) {
                    Logger2.debugWithVerbosity("Remove domain: " + domain + " from BLACK list. It'll use only WHITE list", "AD_BLOCK",
                            Logger2.LogVerbosity.DEFAULT);
                    saveDomainRule(domain, 1);
                } else {
                    Logger2.debugWithVerbosity("Remove domain: " + domain + " from BLACK list", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
                    database.removeAdBlockDomain(domain, 2);
                }
            } else {
                blackList.add(domain);
                if (isWhiteListed) {
                    Logger2.debugWithVerbosity("Added domain: " + domain + " to BLACK list. It'll use both of lists BLACK and WHITE",
                            "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
                    saveDomainRule(domain, 3);
                } else {
                    Logger2.debugWithVerbosity("Add domain: " + domain + " to BLACK list", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
                    database.addAdBlockDomain(new AdBlockDomainItem(domain, TimeUtils.currentGmtMillis(), 2))
                            .subscribe(new LoggingSubscriber());
                }
            }
        }
    }

    /**
     * The in-memory sets empty at once and the stored rows are cleared later on the io scheduler.
     * Filter lists and their files are untouched.
     */
    public void clearDomains() {
        whiteList.clear();
        blackList.clear();
        database.getClearAllCompletable().subscribeOn(Schedulers.io()).subscribe(new LoggingSubscriber());
    }

    /**
     * Always false while blocking is off.
     */
    public boolean isWhiteListed(String domain) {
        return adBlockEnabled && whiteList.contains(domain);
    }

    /**
     * Both conditions must hold: a switched-off blocker with lists reports false, and so does a
     * switched-on one with no lists yet.
     */
    public boolean isBlockingActive() {
        return adBlockEnabled && hasInstances();
    }

    /**
     * The whole chain runs on io, so each step may do file or network work; only the assignment of
     * the result moves to main. Every call replaces instances with a freshly built list, so the
     * earlier list objects and their in-memory active flags are dropped.
     */
    public void loadInstances() {
        Observable.just(Boolean.TRUE)
                .subscribeOn(Schedulers.io())
                // The list catalogue from the remote config's adBlock/lists entry, paired with the
                // user's stored list choices, which are then applied onto it.
                .flatMap(new AdBlockListLoader2(this))
                .map(json -> (Pair<List<FilterList>, List<FilterList>>) new AdBlockListLoader(this).call(json))
                .map(AdBlockConfigSync.instance)
                .map(list -> {
                    // A list whose folder exists but has no recorded update time gets its blocker
                    // client created from that folder here. Lists with a recorded time are not
                    // handled in this step.
                    Map<String, Long> updateTimes = getUpdateTimes();
                    for (FilterList instance : list) {
                        String id = instance.getId();
                        File parentFolder = FileUtils.getAdblockDir(App.instance, id);
                        boolean foldExists = parentFolder.exists();
                        if (foldExists) {
                            boolean isNewInstance = !updateTimes.containsKey(id);
                            if (isNewInstance) {
                                adBlockerBridge.createClientInstance(instance.getId(), parentFolder.getAbsolutePath());
                            }
                        }
                    }
                    return list;
                })
                // Blocker clients for the active lists, from their data files or the bundled ones.
                .map(list -> (List<FilterList>) new AdBlockInstanceLoader(this).call(list))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber() {
                    // Errors are only logged, and instances keeps its previous value, which is
                    // null if nothing has loaded yet.
                    @Override
                    public void onError(Throwable e) {
                        Logger2.exceptionWithVerbosity(e, e.getMessage(), "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
                    }

                    @Override
                    public void onNext(Object o) {
                        List<FilterList> instanceList = (List<FilterList>) o;
                        // Swapped under lock so findBlockerForUrl never iterates a list while it
                        // is being replaced.
                        synchronized (lock) {
                            instances = instanceList;
                            Logger2.debugWithVerbosity("Created " + instanceList.size() + " instances of blockers", "AD_BLOCK",
                                    Logger2.LogVerbosity.DEFAULT);
                        }
                    }
                });
    }

    /**
     * Has three outcomes. Offline, it broadcasts update_instance_failed with auto_deactivate and
     * shows a toast. For an id already in updatingIds it only logs. Otherwise the id is recorded,
     * update_instance_progress is broadcast, and the update runs on io with its results handled on
     * main.
     */
    public final void startInstanceUpdate(FilterList filterList, boolean activate) {
        if (CommonUtils.isOnline()) {
            if (!updatingIds.contains(filterList.getId())) {
                Intent startStatus = new Intent("update_instance_progress");
                startStatus.putExtra("item_id", filterList.getId());
                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(startStatus);
                // The id is added before subscribing, so a second call for the same id made before
                // this update ends is turned away.
                updatingIds.add(filterList.getId());
                buildUpdateObservable(filterList, activate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoggingSubscriber() {
                            @Override
                            public void onCompleted() {
                                // onNext has normally removed the id already; removing it again is
                                // then a no-op.
                                updatingIds.remove(filterList.getId());
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The id is freed first so the list can be retried, and the
                                // broadcast asks listeners to deactivate the list.
                                updatingIds.remove(filterList.getId());
                                Logger2.exceptionWithVerbosity(e, "Error update AB instance:" + filterList.getId(), "AD_BLOCK",
                                        Logger2.LogVerbosity.DEFAULT);
                                Intent endStatus = new Intent("update_instance_failed");
                                endStatus.putExtra("item_id", filterList.getId());
                                endStatus.putExtra("auto_deactivate", true);
                                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(endStatus);
                                BrowserUtils.showToast(R.string.list_update_failed);
                            }

                            @Override
                            public void onNext(Object o) {
                                ListUpdateTask updateResult = (ListUpdateTask) o;
                                // The id is removed before the emptiness check, so the success
                                // broadcast fires only when the last of several concurrent updates
                                // succeeds. Example: A and B are updating and A succeeds first; B
                                // is still listed, so nothing is sent. When B then succeeds the
                                // list is empty and the broadcast goes out.
                                updatingIds.remove(filterList.getId());
                                handleUpdateResult(filterList, updateResult, activate);
                                if (updateResult.status == ListUpdateTask.UpdateStatus.SUCCESS && updatingIds.isEmpty()) {
                                    Intent endStatus = new Intent("download_adblock_file_with_success_action");
                                    LocalBroadcastManager.getInstance(App.instance).sendBroadcast(endStatus);
                                }
                                // A toast is shown only for FAILED. Other non-success statuses
                                // still take the failure broadcast in handleUpdateResult, but
                                // without a toast.
                                if (updateResult.status == ListUpdateTask.UpdateStatus.FAILED) {
                                    BrowserUtils.showToast(R.string.list_update_failed);
                                }
                            }
                        });
            } else {
                Logger2.debugWithVerbosity("Update instance with id:" + filterList.getId() + " already started", "AD_BLOCK",
                        Logger2.LogVerbosity.DEFAULT);
            }
        } else {
            Intent endStatus = new Intent("update_instance_failed");
            endStatus.putExtra("item_id", filterList.getId());
            endStatus.putExtra("auto_deactivate", true);
            LocalBroadcastManager.getInstance(App.instance).sendBroadcast(endStatus);
            BrowserUtils.showToast(R.string.please_check_connection);
        }
    }

    /**
     * Every status other than SUCCESS takes the failure branch. The broadcast always carries
     * item_id, adds auto_activate when activation was requested, and adds auto_deactivate on
     * failure in that case.
     */
    public final void handleUpdateResult(FilterList instance, ListUpdateTask updateResult, boolean activate) {
        Intent status = new Intent();
        if (updateResult.status == ListUpdateTask.UpdateStatus.SUCCESS) {
            if (activate) {
                // Marks both the in-memory object and the stored user choices, so the choice
                // survives the next loadInstances, which applies the stored choices.
                instance.setActive(true);
                setInstanceActivated(instance.getId(), true);
            }
            Logger2.debugWithVerbosity("AD instance with id:" + instance.getId() + " updated successfully", "AD_BLOCK",
                    Logger2.LogVerbosity.DEFAULT);
            status.setAction("update_instance_success");
        } else {
            Logger2.exceptionWithVerbosity(null, "Error update AB instance:" + instance.getId(), "AD_BLOCK",
                    Logger2.LogVerbosity.DEFAULT);
            status.setAction("update_instance_failed");
            if (activate) status.putExtra("auto_deactivate", true);
        }
        status.putExtra("item_id", instance.getId());
        if (activate) status.putExtra("auto_activate", true);
        LocalBroadcastManager.getInstance(App.instance).sendBroadcast(status);
    }

    /**
     * Returns the first list that DomainEqualsFilter accepts for instanceId, or null when none
     * matches or nothing has loaded. Reads instances without taking the lock.
     */
    public final FilterList findInstanceById(String instanceId) {
        List<FilterList> _list = instances != null ? instances : new ArrayList<>();
        return (FilterList) AppUtils.firstOrNull(_list, new DomainEqualsFilter(instanceId));
    }

    /**
     * Returns epoch milliseconds from the source file's "Last modified:" header. It returns 0 when
     * the file is missing, no header is in the first 100 lines, the value is empty or unparsable,
     * or a read error occurs.
     */
    public long readLastModified(String diskFileName) {
        File file = FileUtils.getAdblockSourceFile(diskFileName);
        if (!file.exists()) {
            return 0;
        }
        BufferedReader reader = null;
        try {
            int maxLines = 100; // only the first 100 lines are searched for the header
            int lineNumber = 0;
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null && lineNumber < maxLines) {
                lineNumber++;
                String prefix = "Last modified:";
                if (line.contains(prefix)) {
                    // The reader is closed as soon as a header line is found; the finally block
                    // closes it again, which BufferedReader permits.
                    reader.close();
                    int ind = line.indexOf(prefix);
                    if (ind != -1) {
                        String modifiedValue = line.substring(ind + prefix.length()).trim();
                        if (modifiedValue.length() > 0) {
                            try {
                                // Expects the day, an abbreviated English month, a four-digit
                                // year, 24-hour time and a zone such as +0000. Locale.US makes
                                // month names parse the same on any device locale.
                                Date dLastModified = new SimpleDateFormat("dd MMM yyyy HH:mm Z", Locale.US).parse(modifiedValue);
                                return dLastModified.getTime();
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger2.exceptionWithVerbosity(e, "Error get expires time from file", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return 0;
    }

    public final long computeExpiryTime(FilterList list, long lastUpdatedTime) {
        int expireTimeInSeconds = list.getUpdateTimer();
        // timers shorter than one day fall back to four days
        if (expireTimeInSeconds < 86400) {
            expireTimeInSeconds = 345600;
        }
        // Example: a timer of 604800 s (7 days) adds 604,800,000 ms to the last update time.
        long expiryTimeInMillis = TimeUnit.SECONDS.toMillis(expireTimeInSeconds);
        return lastUpdatedTime + expiryTimeInMillis;
    }

    /**
     * Maps list id to last update time in milliseconds, parsed from the JSON stored under
     * key_adblock_update_time. An absent or empty value yields an empty map. Each call parses
     * afresh, so changes to the returned map are never saved.
     */
    @Override
    public Map<String, Long> getUpdateTimes() {
        Map<String, Long> mapTimes = new HashMap<>();

        String mapString = appPreferences.getString("key_adblock_update_time", "");
        if (!TextUtils.isEmpty(mapString)) {
            Type mapType = new TypeToken<Map<String, Long>>() {
            }.getType();
            mapTimes = gson.fromJson(mapString, mapType);
        }
        return mapTimes;
    }

    /**
     * True while the update of all lists is still subscribed.
     */
    @Override
    public boolean isUpdatingAll() {
        return updateSubscription != null && !updateSubscription.isUnsubscribed();
    }

    /**
     * Edits only the stored JSON of user choices. When nothing is stored yet nothing is written;
     * an id missing from the stored list is not added, though the list is still rewritten.
     */
    public final void setInstanceActivated(String instanceId, boolean isActive) {
        Type listType = new TypeToken<ArrayList<FilterList>>() {
        }.getType();
        String prefActivatedBlockers = appPreferences.getString("key_user_activated_ad_blocks", null);
        if (prefActivatedBlockers != null) {
            List<FilterList> userInstances = gson.fromJson(prefActivatedBlockers, listType);
            FilterList activatedInstance = (FilterList) AppUtils.firstOrNull(userInstances, i -> i.getId().equals(instanceId));
            if (activatedInstance != null) {
                activatedInstance.setActive(isActive);
            }
            appPreferences.putString("key_user_activated_ad_blocks", gson.toJson(userInstances));
        }
    }

    /**
     * Acts only on an active list. It is deactivated in memory at once, so findBlockerForUrl skips
     * it, and then its blocker client is removed. The stored choice is changed only on success; on
     * failure the in-memory flag is set back to active. The list itself stays in instances.
     */
    @Override
    public void deleteInstance(String instanceId) {
        FilterList instance = findInstanceById(instanceId);
        if (instance != null) {
            if (instance.isActive()) {
                // disable blocker
                instance.setActive(false);
                String filterDir = instance.getId();
                // observeOn(main) comes before map, so ClientInstanceDeleter runs on the main
                // thread.
                Observable.just(filterDir)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new ClientInstanceDeleter(this, filterDir))
                        .subscribe(new LoggingSubscriber() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onNext(Object o) {
                                Boolean success = (Boolean) o;
                                Logger2.debugWithVerbosity("Delete AB instance id:" + instanceId + " result is "
                                        + (success ? "success" : "failed"), "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
                                if (success) {
                                    instance.setActive(false);
                                    setInstanceActivated(instance.getId(), false);
                                } else {
                                    instance.setActive(true);
                                }
                            }
                        });
            } else {
                Logger2.debugWithVerbosity("Delete AB, instance not deleted because it was not activated", "AD_BLOCK",
                        Logger2.LogVerbosity.DEFAULT);
            }
        } else {
            Logger2.debugWithVerbosity("Delete AB, instance not found", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
        }
    }

    /**
     * Does nothing but warn when offline or when an update of all lists is already live.
     * User-provided and inactive lists are left out.
     */
    @Override
    public void updateAllInstances() {
        if (CommonUtils.isOnline()) {
            if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
                Logger2.warnWithDetails("Update all AB instances already started", "AD_BLOCK");
            } else {
                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(new Intent("update_all_instances_progress"));
                final List<FilterList> filterInstances = AppUtils.filter(instances, instance -> !instance.isUserProvided());
                final List<FilterList> activeInstances = AppUtils.filter(filterInstances, FilterList::isActive);
                // A list whose own update is already running is left to it.
                activeInstances.retainAll(AppUtils.filter(activeInstances, new NotBlockedFilter((AdBlockManager) this)));
                final List<String> ids = AppUtils.map(activeInstances, FilterList::getId);
                // Ids are marked as updating before anything runs, so isUpdating is true for all
                // of them right away; each finished list is removed again (InstanceLoader), and an
                // error clears them all at once.
                updatingIds.addAll(ids);
                updateSubscription = Observable.from(activeInstances)
                        .flatMap(new InstanceLoader(this))
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoggingSubscriber() {
                            @Override
                            public void onError(Throwable e) {
                                // Clearing the subscription lets isUpdatingAll turn false and a
                                // later update of all lists start.
                                updateSubscription = null;
                                updatingIds.removeAll(ids);
                                Logger2.exceptionWithVerbosity(e, "Update all AB instances finished with error", "AD_BLOCK",
                                        Logger2.LogVerbosity.DEFAULT);
                            }

                            @Override
                            public void onNext(Object o) {
                                // Clearing the subscription here is what ends isUpdatingAll and
                                // lets the next update of all lists start.
                                updateSubscription = null;
                                Logger2.debugWithVerbosity("Update all AB instances finished", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
                            }
                        });
            }
        } else {
            BrowserUtils.showToast(R.string.please_check_connection);
            Logger2.warnWithDetails("Update all AB instances failed no connection", "AD_BLOCK");
        }
    }

    /**
     * Rewrites the domain's stored row with the new rule code and a fresh timestamp, on io. It is
     * used when a domain already has a row and only its rule moves between 1, 2 and 3.
     */
    public final void saveDomainRule(String domain, int rule) {
        AdBlockDomainItem adBlockDomainItem = new AdBlockDomainItem(domain, TimeUtils.currentGmtMillis(), rule);
        database.updateAdblockDomainItem(adBlockDomainItem).subscribeOn(Schedulers.io()).subscribe(new LoggingSubscriber());
    }

    // BlackListStore under the short names its callers use, each mapped onto the method above that
    // does that work.

    /** Refreshes every active list (the settings screen's "update all"). */
    @Override
    public void refresh() {
        updateAllInstances();
    }

    /** Reloads the list catalogue and the lists on disk before blocking is switched on. */
    @Override
    public void reset() {
        loadInstances();
    }

    /**
     * Empties both domain sets and their stored rows.
     */
    @Override
    public void clearAll() {
        clearDomains();
    }

    /**
     * Per-list last update times in milliseconds, keyed by list id, from getUpdateTimes.
     */
    @Override
    public Map<String, Long> getCounts() {
        return getUpdateTimes();
    }

    /**
     * True while an update of all lists is running.
     */
    @Override
    public boolean hasUpdates() {
        return isUpdatingAll();
    }

    /** True when the page at url is to be blocked (the per-site white/black lists decide). */
    @Override
    public boolean isListed(String url) {
        return shouldBlock(url);
    }

    /**
     * Updates one list while keeping its active state; when offline it only logs.
     */
    @Override
    public void updateEntry(String instanceId) {
        updateInstance(instanceId);
    }

    /** The rule details dialog's update button. */
    @Override
    public void removeEntry(String instanceId) {
        updateInstance(instanceId);
    }

    /**
     * Toggles the domain in the set for the current mode, and throws for a string with an http or
     * https scheme.
     */
    @Override
    public void deleteEntry(String domain) {
        toggleDomain(domain);
    }

    /**
     * Activates the list, downloading or refreshing it as activateInstance decides.
     */
    @Override
    public void addEntry(String instanceId) {
        activateInstance(instanceId);
    }

    /**
     * True only while blocking is off and the domain is black-listed.
     */
    @Override
    public boolean isFavorite(String domain) {
        return isBlackListed(domain);
    }

    /** True while the list with this id is being updated. */
    @Override
    public boolean isBlocked(String instanceId) {
        return isUpdating(instanceId);
    }

    /**
     * Emits one result per active list; inactive lists emit nothing.
     */
    @Override
    public Observable<ListUpdateTask> fetchFilters(List<FilterList> filters, boolean activate) {
        return updateInstances(filters, activate);
    }

    /**
     * True only while blocking is on and the domain is white-listed.
     */
    @Override
    public boolean isWhitelisted(String domain) {
        return isWhiteListed(domain);
    }

    /**
     * Time from the list source file's header in milliseconds, or 0.
     */
    @Override
    public long getTimestamp(String diskFileName) {
        return readLastModified(diskFileName);
    }

    /** Id of the list that blocks requestUrl on the page pageUrl, or null. */
    @Override
    public String getPreference(String requestUrl, String pageUrl) {
        return findBlockerForUrl(requestUrl, pageUrl);
    }

    /**
     * Switches the mode in memory and in the stat only.
     */
    @Override
    public void setEnabled(boolean check) {
        setAdBlockEnabled(check);
    }

    /** Whether lists were loaded at all (blocking is switched on after a reload when not). */
    @Override
    public boolean isEnabled() {
        return hasInstances();
    }

    /** The on/off state shown in the menu: enabled and with lists loaded. */
    @Override
    public boolean isLoaded() {
        return isBlockingActive();
    }

    /**
     * All loaded lists, or a new empty list before the first load.
     */
    @Override
    public List<FilterList> getSites() {
        return getInstances();
    }
}
