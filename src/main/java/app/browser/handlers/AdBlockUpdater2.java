/*
 * Keeps ad-block filter data current, using the remote-config timing inherited from
 * RemoteConfigManager. dismiss either starts a delayed remote-config fetch or, when an ad-block
 * refresh is due, calls scheduleUpdate. scheduleUpdate checks the remote adBlock/minAppVer value
 * before scheduleAdBlockUpdate runs an Rx chain on the io scheduler that loads and parses the
 * settings and fetches each filter list. Results arrive on the main thread, where the counts go to
 * analytics and key_last_adblock_update_time is stored. adBlockSubscription holds the running
 * chain and stops a second one from starting.
 */
package app.browser.handlers;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.data.ListUpdateTask;
import app.lanvilin.RemoteConfigReader;
import app.log.LogBuffer;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.support.Helpers;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.LoggingSubscriber;
import app.util.TimeUtils;

import com.google.gson.Gson;
import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdBlockUpdater2 extends RemoteConfigManager {
    public static final int initialValue = 0;
    /**
     * One day and one week in milliseconds. isDismissed uses them as the refresh intervals for
     * loaded and unloaded ad-block data.
     */
    public static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    public static final long WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);
    @Inject public Gson gson;
    /**
     * Set by forceUpdateAdBlock. When the next successful run finishes, ad blocking is switched on
     * if it was off, and the flag is cleared.
     */
    public boolean autoEnable;
    /**
     * Non-null and subscribed while an update chain is pending or running. In that state
     * scheduleAdBlockUpdate starts nothing new, and both terminal callbacks reset it to null.
     */
    public Subscription adBlockSubscription;
    /**
     * When true, a failed run broadcasts download_adblock_file_with_error_action and then clears
     * this flag. A successful run also clears it.
     */
    public boolean downloadFailureNotify = false;
    public BlackListStore adBlockSettings;

    public AdBlockUpdater2(BlackListStore adBlockStore) {
        super();
        this.adBlockSettings = adBlockStore;
    }

    /**
     * Returns true in any of these cases: the base config timer is due, no ad-block update time
     * was ever stored (value 0), more than a day has passed with data loaded, or more than a week
     * has passed without it. Example: loaded data last updated at T becomes due only once now
     * exceeds T + 86400000.
     */
    @Override public boolean isDismissed() {
        long lastUpdate = settings.getLong("key_last_adblock_update_time", 0);
        boolean neverUpdated = lastUpdate == 0;
        return super.isDismissed() || neverUpdated ||
            (adBlockSettings.isLoaded() && TimeUtils.currentGmtMillis() > DAY_MILLIS + lastUpdate) ||
             !adBlockSettings.isLoaded() && (TimeUtils.currentGmtMillis() > lastUpdate + WEEK_MILLIS);
    }

    /**
     * When the base timer says remote config is due, a config fetch starts unless
     * configSubscription is still live. Otherwise, if this class's isDismissed reports an ad-block
     * refresh due, one is scheduled with the current remote config.
     */
    @Override public void dismiss() {
        if (super.isDismissed()) {
            if (configSubscription != null && !configSubscription.isUnsubscribed()) {
                LogBuffer sink = Logger2.sink;
                String message = "Loading of config is already run";
                String tag = "CONFIGS";
                LogVerbosity verbosity = LogVerbosity.DEFAULT;
                Logger2.infoWithVerbosity(message, tag, verbosity);
            } else {
                LogBuffer sink = Logger2.sink;
                String message = "Loading remote config";
                String tag = "CONFIGS";
                LogVerbosity verbosity = LogVerbosity.DEFAULT;
                Logger2.infoWithVerbosity(message, tag, verbosity);
                Long initialDelay = 1000L;
                // The chain waits one second, resolves the config URL, runs the update action,
                // then fetches on io. An error resubscribes the whole chain, delay included, up to
                // four more times before RemoteConfigSubscriber sees it on the main thread.
                configSubscription = Observable.just(initialDelay)
                    .delay(1000L, TimeUnit.MILLISECONDS)
                    .filter(AlwaysTrue.INSTANCE)
                    .flatMap(new ConfigUrlMapper(this))
                    .doOnNext(new RemoteConfigUpdateAction(this))
                    .flatMap(new ConfigFetchFunc(this))
                    .retry(4L)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RemoteConfigSubscriber(this));
            }
        } else {
           if (isDismissed()) {
               RemoteConfigReader remoteConfig = configStore.getRemoteConfig();
               // scheduleAdBlockUpdate applies this 5 * 1000 = 5000 as milliseconds, so the
               // refresh starts after five seconds.
               scheduleUpdate(remoteConfig, 5 * 1000);
          }
        }
    }

    /**
     * User-triggered refresh. Offline, it shows a connectivity toast and changes nothing. Online,
     * it sets both flags; if the remote adBlock/minAppVer is below 404000 it starts a run with no
     * delay, otherwise it only warns. The downloading toast shows in both online cases.
     */
    public void forceUpdateAdBlock() {
        if (CommonUtils.isOnline()) {
            Log.w("AdBlock does not init", "AD_BLOCK");
            autoEnable = true;
            downloadFailureNotify = true;
            if (404000 > configStore.getRemoteConfig().getInteger("adBlock/minAppVer")) {
                // A live subscription would make scheduleAdBlockUpdate refuse to start, so it is
                // unsubscribed and cleared first.
                if (adBlockSubscription != null) {
                    if (!adBlockSubscription.isUnsubscribed()) {
                        LogBuffer sink = Logger2.sink;
                        String message = "Cancel delayed AdBlocker update";
                        String tag = "AD_BLOCK";
                        LogVerbosity verbosity = LogVerbosity.DEFAULT;
                        Logger2.debugWithVerbosity(message, tag, verbosity);
                        adBlockSubscription.unsubscribe();
                    }
                    adBlockSubscription = null;
                }
                LogBuffer sink = Logger2.sink;
                String message = "Update AdBlocker with force mode";
                String tag = "AD_BLOCK";
                LogVerbosity verbosity = LogVerbosity.DEFAULT;
                Logger2.debugWithVerbosity(message, tag, verbosity);
                scheduleAdBlockUpdate(0L);
            } else {
                Logger2.warnWithDetails("Can't force update AdBlocker version too old", "AD_BLOCK");
            }
            BrowserUtils.showToast(R.string.downloading_adblock_data);
        } else {
            BrowserUtils.showToast(R.string.make_sure_you_have_a_data_connection);
        }
    }

    /**
     * Starts one ad-block update run after delay milliseconds, unless a run is already live; in
     * that case it only logs.
     */
    public final void scheduleAdBlockUpdate(long delay) {

        if (adBlockSubscription == null || adBlockSubscription.isUnsubscribed()) {

            String message = Helpers.concatLong("Start update AdBlocker with delay:", delay);
            LogBuffer sink = Logger2.sink;
            String tag = "AD_BLOCK";
            LogVerbosity verbosity = LogVerbosity.DEFAULT;
            Logger2.debugWithVerbosity(message, tag, verbosity);

            Long initialDelay = delay;
            // Stages: load settings, validate the JSON, parse it, check the version, drop empty
            // lists, fetch each filter list, then gather every ListUpdateTask into one list.
            // Because of toList, onNext runs once per run, even with an empty list when the filter
            // drops everything.
            adBlockSubscription = Observable.just(initialDelay)
                .subscribeOn(Schedulers.io())
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(new AdBlockSettingLoader(this))
                .doOnNext(AdBlockJsonValidator.INSTANCE)
                .map(new AdBlockJsonParser(this))
                .map(AdBlockVersionCheck.INSTANCE)
                .filter(NonEmptyListFilter.INSTANCE)
                .flatMap(new AdBlockFiltersFetchFunc(this))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber() {
                    @Override public void onError(Throwable e) {
                        LogBuffer sink = Logger2.sink;
                        String message = "Error update AdBlock data";
                        String tag = "AD_BLOCK";
                        LogVerbosity verbosity = LogVerbosity.DEFAULT;
                        Logger2.exceptionWithVerbosity(e, message, tag, verbosity);
                        // The failure broadcast goes out at most once per forced run, because the
                        // flag is cleared right after sending.
                        if (downloadFailureNotify) {
                            LocalBroadcastManager.getInstance(App.instance).sendBroadcast(new Intent("download_adblock_file_with_error_action"));
                            downloadFailureNotify = false;
                        }
                        // Cleared so that a later call can start a new run.
                        adBlockSubscription = null;
                    }

                    @Override public void onNext(Object object) {
                        List<ListUpdateTask> listUpdateTasks = (List<ListUpdateTask>) object;
                        // Cleared at the start of handling, so later calls can schedule again.
                        adBlockSubscription = null;
                        int okItemsCount = 0;
                        int failedItemsCount = 0;

                        // Tasks with any status other than SUCCESS or FAILED are counted in
                        // neither total.
                        for (ListUpdateTask task : listUpdateTasks) {
                            if (task.status == ListUpdateTask.UpdateStatus.SUCCESS) {
                                okItemsCount++;
                            }
                            if (task.status == ListUpdateTask.UpdateStatus.FAILED) {
                                failedItemsCount++;
                            }
                        }
                        AnalyticsEvent event = AnalyticsEvent.ADBLOCK_UPDATE;
                        // Counts are attached as lists_ok and lists_fail only when at least one is
                        // non-zero; otherwise the event is tracked without extra data. Example: 3
                        // succeeded and 1 failed gives {lists_ok:3, lists_fail:1}.
                        if (okItemsCount > 0 || failedItemsCount > 0) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("lists_ok", okItemsCount);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                jsonObject.put("lists_fail", failedItemsCount);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            event = event.setExData(jsonObject);
                        }
                        eventLogger.trackAction(AnalyticsCategory.ADBLOCK, event);
                        // Stored after every completed run, whatever the failures, which restarts
                        // the day and week intervals checked by isDismissed.
                        settings.putLong("key_last_adblock_update_time", TimeUtils.currentGmtMillis());
                        String message = "Success to check new AdBlock Data, "
                            + "auto enable status:" + autoEnable
                            + ", okItemsCount:" + okItemsCount
                            + ", failedItemsCount:" + failedItemsCount;
                        LogBuffer sink = Logger2.sink;
                        String tag = "AD_BLOCK";
                        LogVerbosity verbosity = LogVerbosity.DEFAULT;
                        Logger2.debugWithVerbosity(message, tag, verbosity);

                        if (autoEnable) {
                            // Only when ad blocking is off: the store is reset and enabled, and
                            // the preference keyed by R.string.key_enable_adblock is set true.
                            if (!adBlockSettings.isEnabled()) {
                                adBlockSettings.reset();

                                adBlockSettings.setEnabled(true);

                                String key = App.instance.getResources().getString(R.string.key_enable_adblock);
                                settings.putBoolean(key, true);
                            }

                            Logger2.debugWithVerbosity("AdBlocker is enabled automatically after data is download", tag, verbosity);
                            BrowserUtils.showToast(R.string.adblock_database_ready);
                        }
                        // Both flags are cleared after each successful run, whether or not
                        // auto-enable applied.
                        autoEnable = false;
                        downloadFailureNotify = false;
                    }
                });
        } else {
            LogBuffer sink = Logger2.sink;
            String message = "Update AdBlockerData already run";
            String tag = "AD_BLOCK";
            LogVerbosity verbosity = LogVerbosity.DEFAULT;
            Logger2.infoWithVerbosity(message, tag, verbosity);
        }
    }

    /**
     * Schedules a run with the given delay only while the remote adBlock/minAppVer is below
     * 404000. Otherwise it warns and stores the current time as the last ad-block update, so the
     * day and week intervals restart from now.
     */
    public final void scheduleUpdate(RemoteConfigReader remoteConfig, long delaySeconds) {
        int minAppVersion = remoteConfig.getInteger("adBlock/minAppVer");

        if (404000 > minAppVersion) {
            scheduleAdBlockUpdate(delaySeconds);
        } else {
            Logger2.warnWithDetails("Can't update AdBlocker version too old", "AD_BLOCK");
            settings.putLong("key_last_adblock_update_time", TimeUtils.currentGmtMillis());
        }
    }
}
