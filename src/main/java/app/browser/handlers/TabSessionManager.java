/*
 * Keeps the browser's tab session state: the current TabGroup, the tabs saved from the last
 * session, counters stored in preferences, and the remote config parsed from stored JSON. The
 * constructor starts two background chains on the tab repository. One finds cache files of stored
 * tabs and removes them. The other reads the last session's tabs, hands them to SessionRestorer
 * and caches the result. loadSession waits on that cached load, then clears the stored tabs,
 * builds the new session and posts it to sessionLiveData. restoreSession later merges the saved
 * tabs back into it. resolveParam supplies values for named placeholders such as device, language,
 * affiliate tag and referrer parameters.
 */
package app.browser.handlers;

import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.common.CommonUtils;
import app.model.TabGroup;
import app.storage.db.AppDataStore;
import app.lanvilin.RemoteConfigReader;
import app.util.LoggingSubscriber;
import app.util.TimeUtils;
import app.util.UrlUtils;
import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.App;
import com.web.browser.ui.models.TabDataItem;

import iron.web.jalepano.browser.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TabSessionManager implements TabsApi {
    /**
     * Read by getSessionObservable and restoreSession without a null check, so a session must be
     * set before either is called. Being volatile, a write on one thread is visible to readers on
     * others.
     */
    public volatile TabGroup session;
    /**
     * Saved tabs of the last session. getTabs hands out copies, while hasTabs, hasSavedSession and
     * getTabCount read the list directly.
     */
    public List<TabDataItem> tabs = new ArrayList<>();
    /**
     * Created lazily, either by getSessionLiveData or by the first completed loadSession,
     * whichever comes first.
     */
    public MutableLiveData<TabGroup> sessionLiveData;
    public int tabPosition;
    public String userDataId;
    /**
     * Stays "" until the advertising id is read after onAppCreated. resolveParam returns it as it
     * is for "gaid".
     */
    public String gaId = "";
    /**
     * Set only while a loadSession run is active. Both subscriber callbacks reset it to null, so
     * the next call can start again.
     */
    public Subscription loadSubscription;
    /** Reading the tabs of the last session at start; the new session's load waits for it. */
    public Observable<?> lastSessionLoad;
    public long currentCalendar;
    public AppDataStore tabRepository;
    public AppPrefs preferences;
    public RemoteConfigReader remoteConfig;
    public boolean loadingFlag;
    public volatile boolean updateReady;
    /**
     * Taken when this object is created, in GMT milliseconds.
     */
    public long installTime = TimeUtils.currentGmtMillis();

    public TabSessionManager(AppDataStore tabRepository, AppPrefs preferences) {

        this.tabRepository = tabRepository;
        this.preferences = preferences;

        //Load remote config from preferences
        String strJson = preferences.getString("key_last_update_result", "");
        // Only logs. An empty string still goes to RemoteConfigReader below.
        if (!TextUtils.isEmpty(strJson)) Logger2.infoWithVerbosity("Get remote config from preferences", "CONFIGS", Logger2.LogVerbosity.DEFAULT);

        remoteConfig = new RemoteConfigReader(strJson);

        // Fire-and-forget cleanup. Stored tabs pass through the filters and loaders to find their
        // cache files, and only a non-empty list reaches CacheFilesRemover. The outcome is only
        // logged.
        this.tabRepository.getLastSession().filter(StoredTabsFilter.instance)
                .flatMap(new StoredTabsLoader(this))
                .filter(TabFilesFilter.instance).flatMap(new TabFilesLoader(this))
                .filter(NonEmptyListFilter3.INSTANCE).flatMap(CacheFilesRemover.instance)
                .subscribe(new SessionCacheCleanupSubscriber(this));

        TabsLoadCallable loader = new TabsLoadCallable(this);
        // Tabs are loaded on the io scheduler, and the list is delivered to TabsLoadedAction on
        // the scheduler from AndroidSchedulers.mainThread().
        lastSessionLoad = Observable.fromCallable(loader)
                .flatMap(new LoadedTabsLoader(this))
                .map(LoadedTabMapper.instance)
                .toList()
                .map(TabListMapper.instance)
                .map(TabListOrderMapper.instance)
                .map(TabListResultMapper.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new SessionRestorer(this)).cache();
        // Subscribing here starts the load right away instead of waiting for loadSession.
        lastSessionLoad.subscribe(new LoggingSubscriber());
    }

    @Override
    public List<TabDataItem> getTabs() {
        // Returns a copy, so callers can change their list without touching the saved tabs.
        return new ArrayList<>(tabs);
    }

    @Override
    public void setTabPosition(int position) {
        this.tabPosition = position;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.currentCalendar = timestamp;
    }

    @Override
    public int getTabPosition() {
        return tabPosition;
    }

    @Override
    public long getInstallTime() {
        return installTime;
    }

    /**
     * Parse JSON and apply results
     */
    @Override
    public void setRemoteConfigJson(String json) {
        // Replaces the parsed config inside the existing reader, so any holder of the object from
        // getRemoteConfig sees the new values.
        RemoteConfigReader config = this.remoteConfig;
        config.remoteConfig = config.parseJson(json);
    }

    @Override
    public Observable<TabGroup> getSessionObservable() {
        // Reads the current session's record by its id and maps it through SessionTabsMapper,
        // delivering on the main thread.
        return tabRepository.getSettingsById(session.id)
                .map(new SessionTabsMapper(this))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean isLoading() {
        return loadingFlag;
    }

    @Override
    public void setLoading(boolean loadingFlag) {
        this.loadingFlag = loadingFlag;
    }

    @Override
    public long getTimestamp() {
        return currentCalendar;
    }

    @Override
    public RemoteConfigReader getRemoteConfig() {
        return remoteConfig;
    }

    @Override
    public TabGroup getSession() {
        return session;
    }

    @Override
    public boolean hasTabs() {
        return !tabs.isEmpty();
    }

    @Override
    public int getTotalPagesCount() {
        // Increased by incrementTotalPages; it is 0 before the first page.
        return preferences.getInt("key_total_pages_count", 0);
    }

    /**
     * Returns a value by a name
     */
    @Override
    public String resolveParam(String name) {
        // Names are folded with Locale.US so they match the same way under every device locale,
        // including ones with special casing rules such as Turkish. Unknown names return null.
        switch (name.toLowerCase(Locale.US)) {
            case "pkg_id":
                return App.instance.getPackageName();
            case "os_ver":
                return String.valueOf(Build.VERSION.SDK_INT);
            case "device_model":
                return Build.MODEL;
            case "brw_code":
                String appName = App.instance.getString(R.string.app_name);
                // For example, an app name of "My Browser" becomes "my_browser" before it is
                // URL-encoded.
                appName = appName.replace(" ", "_").toLowerCase(Locale.US);
                return UrlUtils.encodeUrl(appName);
            case "lang":
                return UrlUtils.encodeUrl(Locale.getDefault().getLanguage()); //ISO 639-1 en
            case "aflt":
                // Computed and stored on first use; see getAffiliateTag.
                return getAffiliateTag();
            case "ud":
                return UrlUtils.encodeUrl(userDataId);
            case "gaid":
                return gaId;
            default:
                // For example, "REFERRER.utm_source" looks up utm_source in the saved referrer
                // string.
                if (name.toLowerCase(Locale.US).startsWith("referrer.")) {
                    //Get referrer param

                    //Referrer string like utm_source=A&utm_medium=B&utm_campaign=C
                    String referrer = preferences.getString("key_referrer", "");

                    if (!TextUtils.isEmpty(referrer)) {
                        // The part after the prefix keeps its original case, so
                        // "referrer.Utm_Source" looks up "Utm_Source".
                        String refId = name.substring("referrer.".length());

                        String encodeMode = preferences.getString("key_referrer_encode_mode", "");

                        String decodedString;
                        // A stored encode mode selects CommonUtils.decodeUrl; without one, the
                        // platform URL decoding is applied.
                        if (!TextUtils.isEmpty(encodeMode)) {
                            decodedString = CommonUtils.decodeUrl(referrer, encodeMode);
                        } else {
                            decodedString = URLDecoder.decode(referrer);
                        }

                        String result = null;
                        //A valid url is read by its query parameter, anything else is parsed as a query string
                        if (!UrlUtils.isValidUrl(decodedString)) {
                            if (!TextUtils.isEmpty(decodedString)) {
                                final String delim = "&";
                                decodedString = Helpers.concatStrings(delim, decodedString); //like &gclid=xyz&utm_campaign=B2B+Eng
                                final String stringValue = Helpers.concatThree(delim, refId, "=");
                                // Worked example: refId utm_campaign with referrer
                                // "utm_source=A&utm_campaign=C" gives the string
                                // "&utm_source=A&utm_campaign=C" and the search text
                                // "&utm_campaign=". The value runs from after the search text to
                                // the next & or to the end, giving "C". The leading & stops a
                                // match inside a longer name such as xutm_campaign.
                                final int tagPosition = decodedString.indexOf(stringValue);
                                if (tagPosition != -1) {
                                    int paramStartIndex;
                                    paramStartIndex = tagPosition + stringValue.length();
                                    final int paramEndIndex = decodedString.indexOf(delim, paramStartIndex);
                                    if (paramEndIndex != -1) {
                                        result = decodedString.substring(paramStartIndex, paramEndIndex);
                                    } else {
                                        result = decodedString.substring(paramStartIndex);
                                    }
                                }
                            }
                        } else {
                            // A decoded string that is a valid URL is read as a URL, taking refId
                            // from its query.
                            result = UrlUtils.getQueryParameter2(decodedString, refId);
                        }
                        // An empty value is treated as missing, and null is returned.
                        if (!TextUtils.isEmpty(result)) return result;
                    }
                }
                return null;
        }
    }

    @Override
    public int getTabCount() {
        return tabs.size();
    }

    @Override
    public void loadSession() {
        // Guards against overlapping runs: a new load starts only when there is no load
        // subscription or the previous one has ended.
        if (loadSubscription == null || loadSubscription.isUnsubscribed()) {
        } else {
            Logger2.infoWithVerbosity("Load session is already running", "SESSION", Logger2.LogVerbosity.DEFAULT);
            return;
        }

        // The stored tabs are cleared only after the last session's tabs were read (constructor).
        loadSubscription = lastSessionLoad.flatMap(last -> tabRepository.clearTabs())
                .flatMap(new NewSessionFunc(this))
                .flatMap(new SessionRestoreChecker(this))
                .doOnNext(new SessionCountAction(this))
                .flatMap(new SessionResultLoader(this))
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        Logger2.exceptionWithVerbosity(e, e.getMessage(), "Error create new session", Logger2.LogVerbosity.DEFAULT);
                        // Clearing the subscription lets a later loadSession call try again after
                        // a failure.
                        loadSubscription = null;
                    }

                    @Override
                    public void onNext(Object o) {
                        TabGroup session = (TabGroup) o;
                        // Reset before posting, so another loadSession can start as soon as this
                        // one has delivered.
                        loadSubscription = null;

                        Logger2.infoWithVerbosity("Finish loading session", "SESSION", Logger2.LogVerbosity.DEFAULT);

                        // Created here as well in case no observer has asked for it yet; postValue
                        // can be called from any thread.
                        if (sessionLiveData == null) {
                            sessionLiveData = new MutableLiveData<>();
                        }
                        sessionLiveData.postValue(session);
                    }
                });
    }

    @Override
    public MutableLiveData<TabGroup> getSessionLiveData() {
        if (sessionLiveData == null) {
            sessionLiveData = new MutableLiveData<>();
        }
        return sessionLiveData;
    }

    @Override
    public void incrementTotalPages() {
        AppPrefs prefs = preferences;
        // Starts from 0 when the key is absent.
        prefs.putInt("key_total_pages_count",
                prefs.getInt("key_total_pages_count", 0) + 1);
    }

    /**
     * Returns the affiliate id: project name, "org", two-digit year and week number
     */
    @Override
    public String getAffiliateTag() {
        AppPrefs prefs = preferences;
        String affiliateTag = prefs.getString("key_aflt", "");
        // Computed once and then stored under key_aflt, so later calls return the same tag even in
        // later weeks.
        if (TextUtils.isEmpty(affiliateTag)) {

            Calendar cal = new GregorianCalendar();
            long millis = TimeUtils.getServerTimeOrFallback(preferences);
            cal.setTimeInMillis(millis);
            // For example, a calendar year of 2031 gives 31. That value is then replaced below by
            // the year of the week's Thursday.
            int year = cal.get(Calendar.YEAR) % 100;
            String yearString = String.valueOf(year);

            // Determine the Thursday of the target week
            Date d = new Date(millis);
            // getDay is 0 for Sunday, so (day + 6) % 7 counts days since Monday: Monday gives 0
            // and Sunday gives 6. Going back that many days and then forward 3 lands on that
            // week's Thursday.
            int day = d.getDay() + 6;
            day = day % 7;
            d.setDate(d.getDate() - day + 3);
            long t2 = d.getTime(); // gets time of the Thursday of the target week
            // The year is the one of the Thursday, so it matches the week number.
            cal.setTimeInMillis(t2);
            yearString = String.valueOf(cal.get(Calendar.YEAR) % 100);
            // Determine the first Thursday of the year
            d.setMonth(0);
            d.setDate(1); // setting d to the beginning of the year
            // If January 1 is not a Thursday, the date moves forward (4 - weekday + 7) % 7 days.
            // For example, a Tuesday (2) moves 2 days ahead to January 3.
            if (d.getDay() != 4) {
                d.setMonth(0);
                d.setDate(1 + (4 - d.getDay() + 7) % 7);
            }
            // whole weeks between the two Thursdays
            int weekNumber = (int) Math.ceil((t2 - d.getTime()) / 604800000.0) + 1;
            // Pads to two digits, so 5 becomes "05".
            String weekNumberString = (weekNumber < 10) ? "0" + weekNumber : "" + weekNumber;
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(App.instance.getString(R.string.project_name));
            arrayList.add("org");
            arrayList.add(yearString);
            arrayList.add(weekNumberString);
            // Joined with underscores into the form projectname_org_YY_WW.
            affiliateTag = TextUtils.join("_", arrayList);
            preferences.putString("key_aflt", affiliateTag);
        }
        return affiliateTag;
    }

    @Override
    public String getGaId() {
        return gaId;
    }

    @Override
    public int getTotalSessionsCount() {
        return preferences.getInt("key_total_sessions_count", 0);
    }

    @Override
    public boolean hasSavedSession() {
        // The tabs of the last session, loaded at start (SessionRestorer), until they are restored.
        return !tabs.isEmpty();
    }

    /**
     * Puts the saved tabs of the last session back into the current session: each tab is moved
     * to the current session and stored again; SessionMerger then takes the merged group as the
     * session and empties the saved list.
     */
    @Override
    public Observable<TabGroup> restoreSession() {
        // The session is read once, so every step works with the same group even if the field
        // changes meanwhile. It must not be null.
        final TabGroup current = session;
        // Iterates over a copy, so SessionMerger emptying the saved list does not disturb the
        // loop.
        List<TabDataItem> saved = new ArrayList<>(tabs);
        return Observable.from(saved)
                .doOnNext(new TabParentIdSetter(current.id))
                .concatMap(new rx.functions.Func1<TabDataItem, Observable<TabDataItem>>() {
                    @Override
                    public Observable<TabDataItem> call(TabDataItem tab) {
                        return tabRepository.insertTab(tab);
                    }
                })
                .filter(ValidTabFilter2.INSTANCE)
                .toList()
                .map(new rx.functions.Func1<List<TabDataItem>, TabGroup>() {
                    @Override
                    public TabGroup call(List<TabDataItem> restored) {
                        // Current tabs come first, followed by the restored ones. The id, creation
                        // time and keep-opened flag are carried over from the current group.
                        List<TabDataItem> merged = new ArrayList<>(current.tabs);
                        for (Object tab : restored) {
                            merged.add((TabDataItem) tab);
                        }
                        return new TabGroup(current.id, merged, current.createdAt, current.newTabKeepOpened);
                    }
                })
                .map(new SessionMerger(this));
    }

    /**
     * Reads the advertising id off the main thread (gaId stays "" until it is known) and loads the
     * tab session, which the home screen observes.
     */
    @Override
    public void onAppCreated() {
        Observable.fromCallable(new AdvertisingIdCallable(this))
                .subscribeOn(Schedulers.io())
                .subscribe(new LoggingSubscriber());
        // The session load starts at once and does not wait for the advertising id.
        loadSession();
    }

    @Override
    public int getDefaultBrowserDialogCount() {
        return preferences.getInt("key_default_browser_dialog_count", 0);
    }

    @Override
    public void setDefaultBrowserDialogCount(int count) {
        preferences.putInt("key_default_browser_dialog_count", count);
    }

    @Override
    public boolean isUpdateReady() {
        return updateReady;
    }

    @Override
    public void setUpdateReady(boolean ready) {
        updateReady = ready;
    }

}
