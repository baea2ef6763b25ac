/*
 * Base activity that the app's screens extend. It handles dependency setup, lifecycle logging,
 * startup prompts, runtime permission requests, download snackbars and a rating dialog. onCreate
 * fills the injected fields and creates the openDialogs map that showSingleDialog uses, so both
 * exist before any dialog or preference work runs; onDestroy dismisses whatever that map still
 * holds. On a launch without a data string, showStartupDialogs picks at most one prompt family in
 * a fixed order (update, then default browser, then rating), reading thresholds from remote config
 * and counters from stored preferences. onStart and onStop pair the registration of a local
 * broadcast receiver whose view points back at this activity only while it is registered.
 */
package app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.DialogFactory;
import app.browser.handlers.EventTracker;
import app.browser.handlers.FailureForwarder;
import app.browser.handlers.InAppUpdateManager;
import app.browser.handlers.KeyValueStore;
import app.browser.handlers.PlayUpdateController;
import app.browser.handlers.ResultForwarder;
import app.browser.handlers.TabsApi;
import app.browser.handlers.UpdateCheckAction;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.data.EngineProvider;
import app.di.AppComponentImpl;
import app.lanvilin.RatePromptState;
import app.lanvilin.RemoteConfigReader;
import app.log.LogBuffer;
import app.log.Logger2;
import app.stats.StatsReporter;
import app.support.Helpers;
import app.ui.dialog.DialogActionHandler;
import app.ui.dialog.TitledAlertBuilder;
import app.util.ActionReceiver;
import app.util.AdblockUpdateReceiver;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.BrowserUtilsKt;
import app.util.LoggingSubscriber;
import app.util.Protocol;
import app.util.StartupHooks;
import app.util.TextWatcherAdapter;
import app.util.TimeUtils;
import app.tasks.Task;
import app.tasks.TaskExecutors;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.web.browser.App;
import com.web.browser.network.models.DownloadEvent;
import com.web.browser.network.models.PendingDownloadEvent;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Abstract, so each screen subclasses it; onDownloadEvent is left empty for subclasses to
 * override.
 */
public abstract class BaseActivity extends AppCompatActivity implements DownloadCallbacks, ListenerMarker {

    @Inject public AppPrefs preferences;
    @Inject public DialogFactory dialogFactory;
    @Inject public EventTracker eventTracker;
    @Inject public InAppUpdateManager updateManager;
    @Inject public TabsApi remoteConfig;
    @Inject public StatsReporter settingsStore;
    @Inject public LogBuffer logger;

    public static final int DEFAULT_FLAG = 0;
    /**
     * Keyed by the dialog's runtime class, so showSingleDialog keeps at most one open dialog of
     * each class; it is created in onCreate and is null before that call.
     */
    public HashMap<Class, Dialog> openDialogs;
    /**
     * The unwrapped context passed to attachBaseContext, kept before the language wrapper is
     * applied to it.
     */
    public Context baseContext;
    /**
     * True when onCreate received saved state; onNewIntent resets it to false.
     */
    public boolean isRestored = false;
    /**
     * Holds the callback of a pending request from requestPermissionsWithRationale until
     * onRequestPermissionsResult reads it; onDestroy clears it.
     */
    public StartupHooks permissionCallback;

    /**
     * onStart and onStop register and unregister this same instance, and each sets or clears its
     * view.
     */
    public AdblockUpdateReceiver downloadReceiver = new AdblockUpdateReceiver();

    /**
     * Show some Dialogs on start of main activity
     */
    public void showStartupDialogs() {
        // Nothing is shown when the launching intent carries a data string, for example when the
        // activity is opened with a link; only a null intent or an empty data string reaches the
        // prompts below.
        if (getIntent() == null ||
                TextUtils.isEmpty(getIntent().getDataString())) {
            InAppUpdateManager manager = updateManager;
            boolean updateStarted;
            // A mandatory update skips every threshold check and shows the update dialog at once;
            // its last argument is the negation of the mandatory flag, so it is false on this
            // path.
            if (!manager.isMandatoryUpdate()) {
                RemoteConfigReader configReader = manager.settings.getRemoteConfig();
                // 404000 is compared against the configured minimal version for updates
                if (404000 <= configReader.getInteger("update/updateFromVer").intValue()) {
                    // The in-app path is asynchronous: the update info task reports success or
                    // failure to the same UpdateCheckAction on the main executor, but
                    // updateStarted is set at once, so the later prompts are skipped on this call
                    // whatever the task returns.
                    if (manager.shouldShowInAppUpdate()) {
                        PlayUpdateController controller = manager.playUpdater;
                        UpdateCheckAction checkAction = new UpdateCheckAction(manager, configReader, this);
                        Task<AppUpdateInfo> infoTask = ((AppUpdateManager) controller.appUpdateManager).getAppUpdateInfo();
                        ResultForwarder onSuccess = new ResultForwarder(checkAction);
                        Executor executor = TaskExecutors.MAIN_EXECUTOR;
                        infoTask.addOnSuccessListener(executor, onSuccess);
                        infoTask.addOnFailureListener(executor, new FailureForwarder(checkAction));
                        updateStarted = true;
                    } else if (manager.settings.getRemoteConfig().getInteger("update/latestVer").intValue() > 404000
                            && manager.shouldShowUpdateDialog(configReader.getInteger("update/updatePriority"))) {
                        boolean mandatory = manager.isMandatoryUpdate();
                        manager.tracker.showUpdateDialog(this, manager.eventSender, manager, !mandatory);
                        manager.markUpdateDialogShown();
                        if (mandatory) {
                            manager.eventSender.trackAction(AnalyticsCategory.UPDATE, AnalyticsEvent.DIALOG_MANDATORY);
                        }
                        updateStarted = true;
                    } else {
                        updateStarted = false;
                    }
                } else {
                    updateStarted = false;
                }
            } else {
                manager.tracker.showUpdateDialog(this, manager.eventSender, manager,
                        !manager.isMandatoryUpdate());
                updateStarted = true;
            }

            // Exactly one outcome follows: an update prompt suppresses the other two, and a
            // default browser prompt suppresses the rating prompt.
            if (updateStarted) {
                Logger2.debugWithVerbosity("Perform Update dialog from start of screen", "UPDATE", Logger2.LogVerbosity.DEFAULT);
            } else {
                TabsApi remoteConfig_ = remoteConfig;
                KeyValueStore preferences_ = preferences;

                // Every default browser threshold defaults to 0, and a zero disables its rule:
                // maxAttempts 0 turns the whole prompt off, and a zero page or day value blocks
                // the first-show or later-show rule it belongs to.
                int maxAttempts = Helpers.getIntSetting(remoteConfig_,
                        "defBrwDialog/maxAttempts", 0);

                int popFirstMinPages = Helpers.getIntSetting(remoteConfig_,
                        "defBrwDialog/popFirst/minPages", 0);

                int popFirstMinDays = Helpers.getIntSetting(remoteConfig_,
                        "defBrwDialog/popFirst/minDays", 0);

                int popOnLaterMinPages = Helpers.getIntSetting(remoteConfig_,
                        "defBrwDialog/popOnLater/minPages", 0);

                int popOnLaterMinDays = Helpers.getIntSetting(remoteConfig_,
                        "defBrwDialog/popOnLater/minDays", 0);

                // Page count stored at the last automatic show, used as the baseline for counting
                // pages since then.
                int lastShowPageCount = preferences_.getInt("key_last_show_pages_count", 0);

                boolean defDialogShown = false;

                // The prompt is considered only while this app is not the default HTTP handler and
                // the stored automatic show count is at most maxAttempts, with the limit itself
                // included in the comparison.
                if (!BrowserUtilsKt.isOwnAppDefault(Protocol.HTTP) && maxAttempts != 0
                        && preferences_.getInt("key_auto_count_default_brw_dialog", 0) <= maxAttempts) {

                    // -1 marks that the dialog has never been shown automatically, and it selects
                    // between the first-show and later-show rules below.
                    long dateLastShown = preferences_.getLong("key_last_default_brw_dialog", -1L);

                    // The first show needs both the page total and the days since CommonUtils.getInstallTime() to
                    // reach their thresholds.
                    boolean isFirstShow = dateLastShown == -1L && popFirstMinPages != 0 && popFirstMinDays != 0
                            && remoteConfig_.getPageCount() >= popFirstMinPages &&
                            TimeUtils.daysBetween(TimeUtils.currentGmtMillis(), CommonUtils.getInstallTime()) >= popFirstMinDays;

                    // A later show counts pages since the last show: with a current count of 120,
                    // a stored baseline of 100 and minPages 20, the difference is 20 and passes,
                    // while a current count of 119 would not.
                    boolean isLaterShow = dateLastShown != -1L && popOnLaterMinPages != 0 && popOnLaterMinDays != 0
                            && (remoteConfig_.getPageCount() - lastShowPageCount) >= popOnLaterMinPages
                            && TimeUtils.daysBetween(TimeUtils.currentGmtMillis(), dateLastShown) >= popOnLaterMinDays;

                    // After showing, the time, the incremented automatic count and the current
                    // page count are all stored, so the next call measures days and pages from
                    // this show and counts it toward maxAttempts.
                    if (isFirstShow || isLaterShow) {
                        showSingleDialog(dialogFactory.createDefaultBrowserDialog(this, "auto"));
                        preferences_.putLong2("key_last_default_brw_dialog", TimeUtils.currentGmtMillis());
                        int autoCount = preferences_.getInt("key_auto_count_default_brw_dialog", 0);
                        defDialogShown = true;
                        preferences_.putInt2("key_auto_count_default_brw_dialog", autoCount + 1);
                        preferences_.putInt2("key_last_show_pages_count", remoteConfig_.getPageCount());
                    }
                }

                if (defDialogShown) {
                    Logger2.debugWithVerbosity("Perform Default Browser dialog from start of screen", "UPDATE",
                            Logger2.LogVerbosity.DEFAULT);
                } else {
                    // These locals shadow the fields of the same names for the rest of the rate
                    // prompt block.
                    KeyValueStore preferences = this.preferences;
                    TabsApi remoteConfig = this.remoteConfig;
                    RatePromptState rateState;

                    // The rate dialog is offered only when CommonUtils.isOnline() holds and the user has not
                    // answered. A missing stored state starts at FIRST.
                    if (CommonUtils.isOnline() && !preferences.getBoolean("rate_answered", false)) {
                        RatePromptState.PromptStage defaultStage;
                        // The stored state is read as an object under rate_state, and defaultStage
                        // also serves as the FIRST value compared against below.
                        rateState = preferences.getObject("rate_state", RatePromptState.class,
                                new RatePromptState(defaultStage = RatePromptState.PromptStage.FIRST));

                        // maxAttempts defaults to 25 while every stage threshold defaults to 0, so
                        // with no config no stage passes and only the counter limit has a real
                        // value.
                        int maxAttemptsx = Helpers.getIntSetting(remoteConfig, "rateDialog/maxAttempts", 25);
                        int firstPosMinPages = Helpers.getIntSetting(remoteConfig, "rateDialog/popFirst/minPages", 0);
                        int firstPosDays = Helpers.getIntSetting(remoteConfig, "rateDialog/popFirst/minDays", 0);
                        int secondPopMinPages = Helpers.getIntSetting(remoteConfig, "rateDialog/popOnLater/minPages", 0);
                        int secondPopDays = Helpers.getIntSetting(remoteConfig, "rateDialog/popOnLater/minDays", 0);
                        int thirdPopOnNeverMinPages = Helpers.getIntSetting(remoteConfig, "rateDialog/popOnNever/minPages", 0);
                        int thirdPopOnNeverDays = Helpers.getIntSetting(remoteConfig, "rateDialog/popOnNever/minDays", 0);

                        // The counter check is strict: with the default of 25, a counter of 24
                        // still allows a show and 25 stops it.
                        if (rateState.getShowCounter() < maxAttemptsx) {
                            // The rate state is cleared unless the rule for its current stage
                            // holds. FIRST needs popFirst pages and days counted from CommonUtils.getInstallTime().
                            // LATER and LATER_WITHOUT_RATE need popOnLater pages and days since
                            // the last display. NEVER needs the popOnNever values. A zero
                            // threshold disables its stage, and any other stage never passes.
                            // Pages come from the rate state, not from the config's page count.
                            if ((rateState.getState() != defaultStage
                                    || firstPosMinPages == 0 || firstPosDays == 0
                                    || rateState.getPageCount() < firstPosMinPages
                                    || TimeUtils.daysBetween(TimeUtils.currentGmtMillis(), CommonUtils.getInstallTime()) < firstPosDays)
                                    && (rateState.getState() != RatePromptState.PromptStage.LATER
                                    && rateState.getState() != RatePromptState.PromptStage.LATER_WITHOUT_RATE
                                    || secondPopMinPages == 0 || secondPopDays == 0
                                    || rateState.getPageCount() < secondPopMinPages
                                    || TimeUtils.daysBetween(TimeUtils.currentGmtMillis(), rateState.getLastDisplayTime()) < secondPopDays)
                                    && (rateState.getState() != RatePromptState.PromptStage.NEVER
                                    || thirdPopOnNeverMinPages == 0 || thirdPopOnNeverDays == 0
                                    || rateState.getPageCount() < thirdPopOnNeverMinPages
                                    || TimeUtils.daysBetween(TimeUtils.currentGmtMillis(), rateState.getLastDisplayTime()) < thirdPopOnNeverDays)) {
                                // Reached when none of the three stage rules holds, so no rate
                                // dialog is shown on this call.
                                rateState = null;
                            }
                        } else {
                            Logger2.debug("Don't show rate dialog counter is:" + rateState.getShowCounter()
                                    + " but config is:" + maxAttemptsx);
                            rateState = null;
                        }
                    } else {
                        rateState = null;
                    }

                    // For each stage that shows, the counter is incremented and the display time
                    // stored before showRateDialog runs, so the attempt is saved even if the user
                    // leaves without answering; LATER and LATER_WITHOUT_RATE share the last
                    // branch.
                    if (rateState != null) {
                        if (rateState.getState() == RatePromptState.PromptStage.FIRST) {
                            rateState.incrementShowCounter();
                            rateState.setLastDisplayTime(TimeUtils.currentGmtMillis());
                            this.preferences.putObject("rate_state", rateState);
                            showRateDialog(rateState);
                        } else if (rateState.getState() != RatePromptState.PromptStage.LATER
                                && rateState.getState() != RatePromptState.PromptStage.LATER_WITHOUT_RATE) {
                            if (rateState.getState() == RatePromptState.PromptStage.NEVER) {
                                rateState.incrementShowCounter();
                                rateState.setLastDisplayTime(TimeUtils.currentGmtMillis());
                                this.preferences.putObject("rate_state", rateState);
                                showRateDialog(rateState);
                            }
                        } else {
                            rateState.incrementShowCounter();
                            rateState.setLastDisplayTime(TimeUtils.currentGmtMillis());
                            this.preferences.putObject("rate_state", rateState);
                            showRateDialog(rateState);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void attachBaseContext(Context baseContext) {
        // The raw context is stored before super is called, and super receives a copy wrapped with
        // the saved language preference, or "eng" when none is stored.
        this.baseContext = baseContext;
        super.attachBaseContext(CommonUtils.applyLanguage(baseContext,
                App.instance.preferenceManager.getString("language", "eng")));
    }

    @Override
    public void showSnackbarMessage(String message) {
        // Long duration, no action and no callback.
        showSnackbarFull(message, null, null, Snackbar.LENGTH_LONG, null);
    }

    public void injectDependencies() {

        AppComponentImpl component = (AppComponentImpl) App.instance.component;

        this.dialogFactory = EngineProvider.provideEngine(component.storageModule);
        this.preferences = component.appPrefsProvider.get();
        this.eventTracker = component.eventTrackerProvider.get();
        this.updateManager = component.updateManagerProvider.get();
        this.remoteConfig = component.runtimeConfigProvider.get();
        this.settingsStore = component.statsReporterProvider.get();
        this.logger = component.logBufferProvider.get();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super, so the fields are set for subclass code that follows
        // this call; the dialog map is created here with an initial capacity of 5.
        injectDependencies();
        isRestored = savedInstanceState != null;
        Logger2.debugWithVerbosity("Create activity:" + getClass().getSimpleName(), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
        openDialogs = new HashMap<>(5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending permission callback is dropped, so a result arriving after destruction finds
        // no callback and does nothing.
        permissionCallback = null;
        Logger2.debugWithVerbosity("DialogKeeper size:" + openDialogs.size(), "LIFECYCLE", Logger2.LogVerbosity.DETAILS);
        // Every tracked dialog is dismissed so none outlives the activity window. Each dismissed
        // class is logged.
        // A copy is walked, because each step removes its entry from the map.
        Observable.from(new ArrayList<>(openDialogs.entrySet()))
                .map(new DismissDialogMapper(this))
                .subscribe(new LoggingSubscriber<Class>() {
                    @Override
                    public void onNext(Class aClass) {
                        Logger2.debugWithVerbosity("Dismiss dialog:" + aClass.getSimpleName(), "LIFECYCLE",
                                Logger2.LogVerbosity.DETAILS);
                    }
                });
        Logger2.debugWithVerbosity("Destroy activity:" + getClass().getSimpleName(), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a running instance is treated as fresh rather than restored.
        isRestored = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 223, the one requestPermissionsWithRationale uses, is handled, and
        // only the first grant result is read. When it is granted the callback's fail method runs;
        // otherwise its init method runs and the denial is logged. An empty result array goes down
        // the denial path.
        switch (requestCode) {
            case 223: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionCallback != null) {
                        permissionCallback.fail(permissions);
                    }
                } else {
                    if (permissionCallback != null) {
                        permissionCallback.init(permissions);
                    }
                    Logger2.warn("Permission denied for:" + TextUtils.join(", ", permissions));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debugWithVerbosity("Resume activity:" + getClass().getSimpleName(), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
        // Landscape stays allowed unless the preference is stored as false; it is applied on every
        // resume, so a change made on another screen takes effect when returning.
        if (!preferences.getBoolean(getString(R.string.key_allow_landscape_orientation), true)) {
            Logger2.debug("Don't allow landscape mode activity");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 230 is the result of the in-app update flow. The update dialog is marked as shown
        // first; on any result other than RESULT_OK, showStartupDialogs runs again so another
        // startup prompt can appear, and the rejection is tracked. On acceptance the update motive
        // is stored as "inapp".
        if (requestCode == 230) {
            updateManager.markUpdateDialogShown();
            if (resultCode != RESULT_OK) {
                Logger2.warnWithDetails("The update is cancelled or fails", "UPDATE");
                showStartupDialogs();
                eventTracker.trackAction(AnalyticsCategory.UPDATE, AnalyticsEvent.INAPP_REJECT);
            } else {
                Logger2.infoWithVerbosity("Update was allowed by user", "UPDATE", Logger2.LogVerbosity.DEFAULT);
                eventTracker.trackAction(AnalyticsCategory.UPDATE, AnalyticsEvent.INAPP_ACCEPT);
                preferences.putString2("key_update_motive", "inapp");
            }
        } else if (requestCode == 231) {
            // Code 231 returns from the default browser settings. An event is sent only if this
            // app is now the default HTTP handler, and it carries the automatic and user show
            // counts and a "user" source.
            if (BrowserUtilsKt.isOwnAppDefault(Protocol.HTTP)) {
                EventTracker tracker = eventTracker;
                JSONObject exData = new JSONObject();
                int autoAttemptCount = preferences.getInt("key_auto_count_default_brw_dialog", 0);
                // Each put has its own try, so a failure on one key still lets the remaining keys
                // be added and the event be sent.
                try {
                    exData.put("autoAttemptCnt", autoAttemptCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int userAttemptCount = preferences.getInt("key_user_count_default_brw_dialog", 0);
                try {
                    exData.put("userAttemptCnt", userAttemptCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    exData.put("source", "user");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tracker.trackAction(AnalyticsCategory.DEF_BRW,
                        AnalyticsEvent.DEF_BRW_SET_OURS_ALWAYS_SETTINGS.setExData(exData));
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is set before registration, so a broadcast delivered right after registering
        // already has this activity to act on. The filter lists every action the receiver gets; an
        // action absent from it is never delivered.
        ActionReceiver receiver = this.downloadReceiver;
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        receiver.view = this;
        Logger2.debugWithVerbosity("Register Action receiver", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_completed_action");
        filter.addAction("download_error_action");
        filter.addAction("download_progress_action");
        filter.addAction("download_start_action");
        filter.addAction("open_external_app_action");
        filter.addAction("show_set_default_browser");
        filter.addAction("reload_home_page");
        filter.addAction("download_already_started");
        filter.addAction("download_again_action");
        filter.addAction("download_web_page_action");
        filter.addAction("download_large_file_action");
        filter.addAction("download_ask_before_action");
        filter.addAction("show_update_message_action");
        filter.addAction("download_adblock_file_with_error_action");
        filter.addAction("download_adblock_file_with_success_action");
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActionReceiver receiver = this.downloadReceiver;
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        Logger2.debugWithVerbosity("Unregister Action receiver", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
        // The receiver is unregistered before its view is cleared, so no broadcast can reach it
        // with a null view.
        broadcastManager.unregisterReceiver(receiver);
        receiver.view = null;
    }

    /**
     * Outcomes: mixing a storage permission with any other permission fails at once; a lone
     * storage permission on API 29 or later fails without a request; when every permission is
     * already granted the callback's fail method runs and the stored callback is cleared;
     * otherwise the callback is stored and either a settings dialog or a system request with code
     * 223 follows.
     */
    public void requestPermissionsWithRationale(final StartupHooks callback, final String permissions[], final String title) {
        int sdkInt = Build.VERSION.SDK_INT;
        // For example, CAMERA plus WRITE_EXTERNAL_STORAGE, or both storage permissions together,
        // take this path, since the length is above 1 and one entry is a storage permission.
        if (permissions.length > 1 && (Arrays.asList(permissions).contains("android.permission.WRITE_EXTERNAL_STORAGE") ||
                Arrays.asList(permissions).contains("android.permission.READ_EXTERNAL_STORAGE"))) {
            Logger2.error("Permission mixed, storage permission can't be used with other type because " +
                    "for API Q we allow it immediately without request", "DOWNLOAD");
            callback.fail(permissions);
            return;
        }
        // On API 29+ a lone storage permission is granted without a request
        if (sdkInt < 29 || permissions.length != 1
                || !"android.permission.WRITE_EXTERNAL_STORAGE".equalsIgnoreCase(permissions[0])
                && !"android.permission.READ_EXTERNAL_STORAGE".equalsIgnoreCase(permissions[0])) {
            // Granted status is checked one permission at a time, and the loop stops at the first
            // one that is missing.
            boolean allGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                this.permissionCallback = callback;

                // Below API 23 no rationale is ever reported, so the flag stays false there.
                boolean shouldShowRationale = false;
                for (String permission : permissions) {
                    if (sdkInt >= 23 ? shouldShowRequestPermissionRationale(permission) : false) {
                        shouldShowRationale = true;
                        break;
                    }
                }

                // With no rationale to show and every permission already in the stored asked set,
                // a dialog pointing to the app settings is shown instead of a system request, and
                // the method returns.
                if (!shouldShowRationale
                        && preferences.getStringSet("key_asked_permission_set").containsAll(Arrays.asList(permissions))) {
                    Logger2.infoWithVerbosity("Show Rationale 'Request permissions' for: " + TextUtils.join(", ", permissions),
                            "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
                    showSingleDialog(dialogFactory.showDialog(this, title,
                            String.format(getString(R.string.allow_permission_in_settings),
                                    CommonUtils.joinMapped(", ",
                                            Arrays.asList(permissions), ClassNameExtractor.INSTANCE)),
                            new DialogActionHandler() {
                                // The settings action dismisses the dialog and opens this app's
                                // details page in system settings; the stored callback stays in
                                // place and is not called here.
                                @Override
                                public void unsupportedAction(DialogInterface dialog, boolean dontAsk) {
                                    dialog.dismiss();
                                    Activity activity = BaseActivity.this;
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivity(intent);
                                }

                                // Closing the dialog calls the callback's release method with the
                                // original permissions.
                                @Override
                                public void dismissAppCompatDialog(DialogInterface dialog, boolean dontAsk) {
                                    ((AppCompatDialog) dialog).dismiss();
                                    callback.release(permissions);
                                }
                            }));
                    return;
                }

                Logger2.infoWithVerbosity("Show dialog 'Request permissions' for: " + TextUtils.join(", ", permissions),
                        "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);

                // A null or empty entry throws before the request, so nothing is added to the
                // asked set.
                for (String permission : permissions) {
                    if (TextUtils.isEmpty(permission)) {
                        throw new IllegalArgumentException("Permission request for permissions "
                                + Arrays.toString(permissions) + " must not contain null or empty values");
                    }
                }
                // The permissions are stored under the asked set key after the request, so the
                // next call with the same permissions is treated as a repeat request.
                ActivityCompat.requestPermissions(this, permissions, 223);
                preferences.putStringArray("key_asked_permission_set", permissions);
                return;
            }
            // All permissions are already granted: fail is called with them and the pending
            // callback is cleared, since no result will arrive.
            callback.fail(permissions);
            this.permissionCallback = null;
            return;
        }
        // Reached only for a single storage permission on API 29 or later.
        callback.fail(permissions);
    }

    @Override
    public void onDownloadEvent(DownloadEvent event) {
    }

    public final void openDownloadedFile(PendingDownloadEvent pendingDownloadEvent) {
        // The view intent is only checked for an activity that resolves it; when one exists, a
        // chooser built from the file name and title is started, otherwise the Downloads folder is
        // opened.
        if (CommonUtils.isResolvable(BrowserUtils.createFileViewIntent(pendingDownloadEvent.fileName, pendingDownloadEvent.url))) {
            Logger2.debugWithVerbosity("Open intent for file from Downloads:" + pendingDownloadEvent.fileName, "DOWNLOAD",
                    Logger2.LogVerbosity.DEFAULT);
            CommonUtils.startActivitySafely(this, BrowserUtils.createOpenWithChooser(pendingDownloadEvent.fileName, pendingDownloadEvent.title));
        } else {
            CommonUtils.openDownloadsFolder();
        }
    }

    @Override
    public void showDownloadSnackbar(boolean isCompleted, String text, final DownloadEvent event, final EventTracker tracker) {

        Logger2.infoWithVerbosity("Show '" + text + "' Snack Bar", "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text,
                Snackbar.LENGTH_LONG);
        // setDuration replaces LENGTH_LONG with 10000 ms, so the snackbar stays for ten seconds.
        // The action reads Open for a completed download and OK otherwise, and
        // DownloadOpenClickListener receives the same completion flag.
        snackbar.setDuration(10000);
        int btnTextId = isCompleted ? R.string.open : android.R.string.ok;
        snackbar.setAction(btnTextId, new DownloadOpenClickListener(this, event, isCompleted, tracker));
        snackbar.show();

    }

    @Override
    public void showDownloadStartedSnackbar() {
        // A raw 4000 is passed as the duration, which Snackbar takes as milliseconds.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                App.instance.getString(R.string.download_started),
                4000);
        snackbar.setAction(App.instance.getString(R.string.go_to_downloads), new SnackbarDismissClickListener(this, snackbar));

        snackbar.show();
    }

    public void showSingleDialog(Dialog dialog) {

        // Dialogs are matched by runtime class, so a second dialog of the same class replaces the
        // first. The old dialog's dismiss listener is removed before dismissing it, so that
        // listener does not run for the replaced dialog.
        Dialog previous = openDialogs.get(dialog.getClass());
        if (previous != null) {
            previous.setOnDismissListener(null);
            previous.dismiss();
        }

        // The new dialog is stored in the map before show and gets its DialogDismissListener only
        // after show.
        openDialogs.put(dialog.getClass(), dialog);
        dialog.show();
        dialog.setOnDismissListener(new DialogDismissListener(this));
    }

    public final void showRateDialog(RatePromptState rateState) {

        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_rating, null);

        final Button positiveButton = view.findViewById(R.id.positive_btn);
        final Button naturalButton = view.findViewById(R.id.natural_btn);
        final Button negativeButton = view.findViewById(R.id.negative_btn);
        final TextView dialogTitle = view.findViewById(R.id.rate_title);
        final TextView dialogDesc = view.findViewById(R.id.rate_description);
        final RatingBar ratingBar = view.findViewById(R.id.rate_start_bar);
        final EditText editText = view.findViewById(R.id.rate_feedback);
        final View feedbackView = view.findViewById(R.id.rate_feedback_layout);
        final View rateIcon = view.findViewById(R.id.rate_icon_play);

        TitledAlertBuilder builder = new TitledAlertBuilder(this);

        builder.title = getString(R.string.love_this_app);
        builder.setView(view);
        final Dialog dialog = builder.create();
        // Not cancelable, so back presses and outside touches do not close it; key events still
        // reach the RateDialogKeyListener set below.
        dialog.setCancelable(false);
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing feedback enables the positive button only while the text is non-empty.
                positiveButton.setEnabled(s.length() > 0);
            }
        });

        dialog.setOnKeyListener(new RateDialogKeyListener(this, rateIcon, rateState, ratingBar, feedbackView));
        // The rating bar listener and the feedback text both toggle this same positive button.
        ratingBar.setOnRatingBarChangeListener(new RatingBarEnableListener(positiveButton));
        // The same rateState is shared by all three buttons and the key listener, and each
        // receives the dialog so it can close it.
        positiveButton.setOnClickListener(new RateStarsClickListener(this,ratingBar, rateState, dialog,dialogTitle,dialogDesc,rateIcon,positiveButton,naturalButton,negativeButton, feedbackView,editText));
        naturalButton.setOnClickListener(new RateLaterClickListener(this,rateState, dialog));
        negativeButton.setOnClickListener(new RateNeverListener(this, rateState, dialog));

        // A user in the LATER_WITHOUT_RATE stage skips the star step: the dialog is switched
        // straight to the store prompt, which replaces the positive and negative listeners set
        // above.
        if (rateState.getState() == RatePromptState.PromptStage.LATER_WITHOUT_RATE) {
            configureRateFeedbackView(dialog, dialogTitle, dialogDesc, ratingBar, rateIcon, positiveButton, naturalButton, negativeButton, rateState);
        }
        // Shown through showSingleDialog, so a rate dialog that is already open is replaced, and
        // onDestroy dismisses this one if it is still open.
        showSingleDialog(dialog);
    }

    public void showSnackbar(String message, int duration) {
        showSnackbarFull(message, null, null, duration, null);
    }

    public void showSnackbarWithAction(String message, String actionText,
                                       View.OnClickListener onClickListener) {
        showSnackbarFull(message, actionText, onClickListener, Snackbar.LENGTH_LONG, null);
    }

    public void showSnackbarFull(String text, String actionText,
                                 View.OnClickListener onClickListener, int duration, Snackbar.Callback callback) {

        Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content),
                text, duration);
        mSnackbar.setDuration(duration);

        // The action is added only when both its text and its listener are given, and the listener
        // is wrapped together with the snackbar; the callback is optional.
        if (actionText != null && onClickListener != null) {
            mSnackbar.setAction(actionText, new SnackbarClickWrapper(onClickListener, mSnackbar));
        }
        if (callback != null) {
            mSnackbar.addCallback(callback);
        }
        mSnackbar.show();
    }

    @Override
    public void handleErrorCode(int error) {
        // The error code is shown as a toast through BrowserUtils.
        BrowserUtils.showToast(error);
    }

    public final void configureRateFeedbackView(Dialog dialog, TextView dialogTitle, TextView dialogDesc, RatingBar ratingBar,
                                                View rateIcon, Button positiveButton, Button naturalButton, Button negativeButton, RatePromptState rateState) {
        dialogTitle.setText(R.string.rate_us);
        dialogDesc.setText(R.string.please_rate_play_store);

        // The star rating and the later button become INVISIBLE, which keeps their space in the
        // layout, while the store icon is made visible.
        ratingBar.setVisibility(View.INVISIBLE);
        naturalButton.setVisibility(View.INVISIBLE);
        rateIcon.setVisibility(View.VISIBLE);

        positiveButton.setText(R.string.sure);
        // The positive button is enabled whatever the rating, and both its listener and the
        // negative button's listener are replaced with store handlers that share rateState and the
        // dialog.
        positiveButton.setEnabled(true);
        positiveButton.setOnClickListener(new RateStoreOkClickListener(this,rateState,dialog));

        negativeButton.setText(R.string.not_now);
        negativeButton.setOnClickListener(new RateStoreCancelClickListener(this,rateState,dialog));
    }


}
