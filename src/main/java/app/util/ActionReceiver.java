/*
 * Receives app-internal broadcasts and routes each action string to download feedback,
 * confirmation dialogs, external-app launching, the default-browser prompt, an update snackbar or
 * a home-page reset. Download broadcasts carry a parcelable "download_data" extra that is handed
 * to the view or wrapped in action objects bound to dialog buttons. The view field is assigned
 * from outside, and almost every branch does nothing while it is null. Branches that show UI cast
 * the view to BaseActivity, so whatever is assigned must be both a DownloadCallbacks and a
 * BaseActivity. The external-app branch first settles an OpenInAppPolicy from the "silentMode"
 * extra and a stored preference, then launches, asks or blocks.
 */
package app.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.DismissAndRunListener;
import app.browser.handlers.DialogFactory;
import app.browser.handlers.EventTracker;
import app.browser.handlers.InAppUpdateManager;
import app.browser.handlers.OpenInAppPolicy;
import app.browser.handlers.TabsApi;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.ui.activity.BaseActivity;
import app.ui.activity.CancelAllDownloadsAction;
import app.ui.activity.CancelDownloadAction;
import app.ui.activity.DownloadCallbacks;
import app.ui.activity.DownloadCancelAction;
import app.ui.activity.DownloadResumeAction;
import app.ui.activity.DownloadStartAction;
import app.ui.activity.OpenUrlAction;
import app.ui.activity.PendingDownloadNameAction;
import app.ui.activity.PendingDownloadRetryAction;
import app.ui.activity.RetryAllDownloadsAction;
import app.ui.activity.RetryDownloadAction;
import app.ui.activity.WebViewHomeCallbacks;
import app.ui.dialog.AskDownloadDialog;
import app.ui.dialog.UrlActionSheet;

import com.web.browser.App;
import com.web.browser.network.models.DownloadEvent;
import com.web.browser.network.models.PendingDownloadEvent;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

import rx.functions.Action0;

/**
 * Its collaborators arrive through field injection, so the fields stay null until an injector
 * fills them, and onReceive depends on analytics, preferences, dialogFactory and navigator being
 * set by then.
 */
public class ActionReceiver extends BroadcastReceiver {
    /**
     * Read only by the external-app branch, both to pick the launch policy and to decide whether a
     * toast announces the launch.
     */
    @Inject
    public AppPrefs preferences;

    @Inject
    public InAppUpdateManager eventBus;

    /**
     * Records download and external-app events, and is passed into view.onResult so the view can
     * record its own events.
     */
    @Inject
    public EventTracker analytics;

    /**
     * Builds the default-browser dialog and backs the DismissAndRunListener on the external-app
     * sheet; download dialogs use the activity's own dialogFactory instead.
     */
    @Inject
    public DialogFactory dialogFactory;

    /**
     * Used only to switch to tab index 0 before the default-browser dialog is shown.
     */
    @Inject
    public TabsApi navigator;

    /**
     * The screen that receives callbacks. It stays null until assigned, and while it is null the
     * broadcasts that need UI are dropped and not queued.
     */
    public DownloadCallbacks view;

    /**
     * Called with the intent that was launched, not with the broadcast. It records "external_app"
     * when that extra is present, otherwise "unknown_external_app", and records nothing when
     * neither is set.
     */
    public final void handleExternalApp(Intent intent) {
        if (intent.hasExtra("external_app")) {
            analytics.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.EXTERNAL_APP);
        } else if (intent.hasExtra("unknown_external_app")) {
            analytics.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.EXTERNAL_APP_UNKN);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null intent or a missing action ends the call without any effect.
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();
            // These locals are declared once, before the switch, because every case shares a
            // single scope and several cases reuse the same names.
            DownloadEvent struct;
            PendingDownloadEvent pendingStruct;
            Intent intentToOpen;
            OpenInAppPolicy policy;
            boolean silentMode;
            String openWebAppKey;
            switch (action) {
                case "download_completed_action":
                    // The "download_data" extra must be present, because the non-base64 path reads
                    // struct.fileName without a null check.
                    struct = intent.getParcelableExtra("download_data");
                    String completeMessage = intent.getExtras().getString("message");
                    // Base64 image downloads are counted as their own event, without looking at
                    // the file name. Every other download is split into an image event or a file
                    // event by its extension.
                    if (intent.hasExtra("download_is_base64_image")) {
                        analytics.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.IMAGE_DWNLD_BASE64);
                    } else {
                        boolean isImage = FileUtils.isImageFile(struct.fileName);
                        analytics.trackAction(AnalyticsCategory.CONTENT, isImage ?
                                AnalyticsEvent.IMAGE_DWNLD : AnalyticsEvent.FILE_DWNLD);
                    }
                    // The item is refreshed before onResult reports success, so the view holds the
                    // final state of the item when the message appears.
                    if (view != null) {
                        view.onItemChanged(struct);
                        view.onResult(true, completeMessage, struct, analytics);
                    }
                    break;
                case "download_error_action":
                    struct = intent.getParcelableExtra("download_data");
                    // When the broadcast has no extras at all, a generic "file is not downloaded"
                    // string stands in as the message.
                    String errorMessage = intent.getExtras() != null ?
                            intent.getExtras().getString("message") : context.getString(R.string.file_is_not_downloaded_format);
                    if (view != null) {
                        view.onResult(false, errorMessage, struct, analytics);
                    }
                    break;
                case "download_progress_action":
                    struct = intent.getParcelableExtra("download_data");
                    if (view != null) {
                        view.onItemChanged(struct);
                    }
                    break;
                // This broadcast carries no data; it only tells the view that starting is done.
                case "download_start_action":
                    if (view != null) {
                        view.onDone();
                    }
                    break;
                case "download_already_started":
                    if (view != null) {
                        view.showMessage(App.instance.getString(R.string.download_already_started));
                    }
                    break;
                // Asks before downloading. The dialog's accept action is PendingDownloadNameAction
                // and its cancel action is CancelAllDownloadsAction, both bound to the same
                // pending event.
                case "download_ask_before_action":
                    pendingStruct = intent.getParcelableExtra("download_data");
                    if (view != null) {
                        BaseActivity activity = (BaseActivity)view;
                        activity.showSingleDialog(
                                new AskDownloadDialog(activity,
                                        pendingStruct.fileName,
                                        String.format(activity.getString(R.string.size_formatted),
                                                pendingStruct.createdTime > 0 ?
                                                        FileUtils.formatFileSize(pendingStruct.createdTime)
                                                        : activity.getString(R.string.unknown)),
                                        new PendingDownloadNameAction(activity, pendingStruct),
                                        new CancelAllDownloadsAction(pendingStruct))
                        );
                    }
                    break;
                case "download_again_action":
                    // Final so the lambda and the anonymous Action0 below can capture it.
                    final PendingDownloadEvent pendingStructAgain = intent.getParcelableExtra("download_data");
                    if (view != null) {
                        BaseActivity activity = (BaseActivity)view;
                        // The file name is placed into the prompt text, and the same name is then
                        // made the clickable part of that text.
                        String againMessage = String.format(activity.getString(R.string.do_you_wont_to_download_again),
                                pendingStructAgain.fileName);
                        // The file name inside the message is a link that opens the existing file,
                        // as the Action0 does.
                        activity.showSingleDialog(
                                activity.dialogFactory.showDialogWithCallbacks(
                                        activity,
                                        activity.getString(R.string.file_exists),
                                        CommonUtils.linkifyText(againMessage, pendingStructAgain.fileName, true,
                                                () -> activity.openDownloadedFile(pendingStructAgain)),
                                        R.string.download, R.string.open,
                                        new RetryDownloadAction(activity, pendingStructAgain),
                                        new Action0() {
                                            @Override
                                            public void call() {
                                                activity.openDownloadedFile(pendingStructAgain);
                                            }
                                        },
                                        new DownloadResumeAction(pendingStructAgain)));
                    }
                    break;
                case "open_external_app_action":
                    // The launch target travels in EXTRA_INTENT. FLAG_ACTIVITY_NEW_TASK is needed
                    // because a receiver's context is not an Activity, and starting an activity
                    // from one fails without the flag.
                    intentToOpen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    intentToOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The URL shown to the user comes from the wrapped intent's EXTRA_TEXT for a
                    // chooser, otherwise from the data string, or from "" when there is no data.
                    // It is then shortened by UrlUtils.truncate.
                    String url = UrlUtils.truncate(TextUtils.equals(intentToOpen.getAction(), Intent.ACTION_CHOOSER) ?
                            ((Intent)intentToOpen.getParcelableExtra(Intent.EXTRA_INTENT))
                                    .getStringExtra(Intent.EXTRA_TEXT) :
                            (intentToOpen.getData() == null ? "" : intentToOpen.getDataString()));

                    // When the extra is absent, silentMode defaults to true, which allows the
                    // launch straight away without consulting preferences.
                    silentMode = intent.getBooleanExtra("silentMode", true);
                    if (silentMode) {
                        policy = OpenInAppPolicy.ALLOW;
                    } else {
                        final String optKey = App.instance.getString(R.string.key_allow_opening_external_apps);
                        // A missing preference, or a stored value that matches none of the four
                        // known strings, falls back to ASK_WHEN_NO_APP_CHOOSER.
                        if (preferences.contains(optKey)) {
                            String openApps = preferences.
                                    getString(optKey, (String)null);
                            String positiveOpt = App.instance.getString(R.string.allow_opening_external_apps_positive_value);
                            String negativeOpt = App.instance.getString(R.string.allow_opening_external_apps_negative_value);
                            String askAlwaysOpt = App.instance.getString(R.string.allow_opening_external_apps_ask_always_value);
                            String promptOpt = App.instance.getString(R.string.allow_opening_external_apps_ask_when_no_app_chooser_value);
                            if (TextUtils.equals(openApps, positiveOpt)) {
                                policy = OpenInAppPolicy.ALLOW;
                            } else if (TextUtils.equals(openApps, negativeOpt)) {
                                policy = OpenInAppPolicy.BLOCK;
                            } else if (TextUtils.equals(openApps, askAlwaysOpt)) {
                                policy = OpenInAppPolicy.ASK_ALWAYS;
                            } else if (TextUtils.equals(openApps, promptOpt)) {
                                policy = OpenInAppPolicy.ASK_WHEN_NO_APP_CHOOSER;
                            } else {
                                policy = OpenInAppPolicy.ASK_WHEN_NO_APP_CHOOSER;
                            }
                        } else {
                            policy = OpenInAppPolicy.ASK_WHEN_NO_APP_CHOOSER;
                        }
                    }

                    // This policy is resolved here into one of the other two. For example, two or
                    // more matching activities give ALLOW, while one or zero give ASK_ALWAYS.
                    if (policy == OpenInAppPolicy.ASK_WHEN_NO_APP_CHOOSER) {
                        policy = CommonUtils.countActivitiesForIntent(intentToOpen) > 1 ?
                                OpenInAppPolicy.ALLOW : OpenInAppPolicy.ASK_ALWAYS;
                    }

                    // Shows an Allow/Block sheet that displays the URL; the StartIntentAction
                    // wrapped in DismissAndRunListener performs the launch. If no view is
                    // attached, nothing is launched and no message appears.
                    if (policy == OpenInAppPolicy.ASK_ALWAYS) {
                        if (view != null) {
                            BaseActivity activity = (BaseActivity) view;
                            StartIntentAction startAction = new StartIntentAction(this, context, intentToOpen);
                            activity.showSingleDialog(new UrlActionSheet(activity,
                                    activity.getString(R.string.external_app_launch),
                                    activity.getString(R.string.this_website_is_trying_to_open_an_external_app),
                                    activity.getString(R.string.allow), activity.getString(R.string.block), url,
                                    new DismissAndRunListener(dialogFactory, startAction)));
                        }
                    } else if (policy == OpenInAppPolicy.ALLOW) {
                        openWebAppKey = App.instance.getString(R.string.key_show_message_on_external_app);
                        // The launch toast appears only for non-silent broadcasts and only when
                        // the user turned the preference on; it defaults to off.
                        if (!silentMode && preferences.getBoolean(openWebAppKey, false)) {
                            // An empty URL, such as a data-less intent, gets the generic message;
                            // otherwise the URL is appended on a new line.
                            if (TextUtils.isEmpty(url)) {
                                BrowserUtils.showToast(context.getString(R.string.opened_external_app), Toast.LENGTH_LONG);
                            } else {
                                BrowserUtils.showToast(context.getString(R.string.opened_external_app_for_url) + "\n" + url,
                                        Toast.LENGTH_LONG);
                            }
                        }
                        CommonUtils.startActivitySafely(context, intentToOpen);
                        // Tracking runs after the launch attempt and reads extras from the
                        // launched intent.
                        handleExternalApp(intentToOpen);
                    } else {
                        // Reached only for BLOCK, which shows a toast and starts nothing.
                        BrowserUtils.showToast(R.string.attempt_to_open_external_app_was_blocked);
                    }
                    break;
                // Large-file confirmation: "continue anyway" runs PendingDownloadRetryAction, the
                // cancel button runs DownloadCancelAction, and CancelDownloadAction is the final
                // callback. The size shown again comes from createdTime.
                case "download_large_file_action":
                    pendingStruct = intent.getParcelableExtra("download_data");
                    if (view != null) {
                        BaseActivity activity = (BaseActivity)view;
                        activity.showSingleDialog(activity.dialogFactory.
                                showDialogWithCallbacks(activity,
                                        activity.getString(R.string.download),
                                        String.format(activity.getString(R.string.download_large_file_formatted),
                                            FileUtils.formatFileSize(pendingStruct.createdTime)),
                                        R.string.continue_anyway, android.R.string.cancel,
                                        new PendingDownloadRetryAction(activity, pendingStruct),
                                        new DownloadCancelAction(pendingStruct),
                                        new CancelDownloadAction(pendingStruct)));
                    }
                    break;
                // For a download that turns out to be a web page, the user can download it anyway
                // through RetryAllDownloadsAction or open it through OpenUrlAction.
                case "download_web_page_action":
                    pendingStruct = intent.getParcelableExtra("download_data");
                    if (view != null) {
                        BaseActivity activity = (BaseActivity)view;
                        activity.showSingleDialog(activity.dialogFactory.
                                showDialogWithCallbacks(activity,
                                        activity.getString(R.string.download),
                                        activity.getString(R.string.downloaded_file_html),
                                        R.string.download, R.string.open,
                                        new RetryAllDownloadsAction(activity, pendingStruct),
                                        new OpenUrlAction(activity, pendingStruct),
                                        new DownloadStartAction(pendingStruct)));
                    }
                    break;
                case "show_set_default_browser":
                    if (view != null) {
                        // Tab 0 is selected before the dialog is created, so the dialog appears
                        // over the first tab.
                        navigator.selectTab(0);
                        Dialog dialog = dialogFactory.createDefaultBrowserDialog((BaseActivity)view, "user");
                        ((BaseActivity)view).showSingleDialog(dialog);
                    }
                    break;
                case "show_update_message_action":
                    // The install button's listener gets this receiver, which gives it access to
                    // the injected fields.
                    if (view != null) {
                        ((BaseActivity)view).showSnackbarWithAction(context.getString(R.string.application_ready_update),
                                context.getString(R.string.install),
                                new InstallUpdateClickListener(this));
                    }
                    break;
                case "reload_home_page":
                    if (view != null) {
                        // Only views that also implement WebViewHomeCallbacks react; other views
                        // ignore the broadcast.
                        if (view instanceof WebViewHomeCallbacks) {
                            ((WebViewHomeCallbacks)view).clearLanviLin();
                        }
                    }
                    break;
            }
        }
    }
}
