/*
 * Decides what to do after an update check reports two Integers: a code, and a second value
 * compared with the remote update/elevateToMandatoryTimerDays. Depending on them it refreshes a
 * failure window, shows a mandatory update dialog, or asks the Play updater for an in-app update
 * through InAppUpdateManager.
 */
package app.browser.handlers;

import app.lanvilin.RemoteConfigReader;
import app.log.LogBuffer;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.ui.activity.BaseActivity;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import rx.functions.Action2;

public final class UpdateCheckAction implements Action2 {
    public final InAppUpdateManager owner;
    public final RemoteConfigReader config;
    public final BaseActivity updateInfo;

    public UpdateCheckAction(InAppUpdateManager owner, RemoteConfigReader config, BaseActivity updateInfo) {
        this.owner = owner;
        this.config = config;
        this.updateInfo = updateInfo;
    }

    @Override
    public final void call(Object object, Object object2) {
        InAppUpdateManager inAppUpdateManager = this.owner;
        RemoteConfigReader remoteConfigReader = this.config;
        BaseActivity baseActivity = this.updateInfo;
        Integer n = (Integer)object;
        Integer interrupted = (Integer)object2;

        // Code -3 only calls refreshFailureWindow; every other code first resets
        // key_last_fail_in_app_update_time to 0.
        if (n.intValue() != -3)
        {
            inAppUpdateManager.storage.putLong("key_last_fail_in_app_update_time", 0L);
            // Code -2 skips both dialog paths and goes straight to the debug log.
            if (n.intValue() != -2)
            {
                int inAppScheduleDays = remoteConfigReader.getInteger("update/elevateToMandatoryTimerDays");
                // A timer of 0 turns this path off. Example: a timer of 7 with a second value of 8
                // shows the dialog, tracks DIALOG_MANDATORY and returns without logging.
                if (inAppScheduleDays != 0 && interrupted.intValue() > inAppScheduleDays)
                {
                    inAppUpdateManager.tracker.showUpdateDialog(baseActivity,
                                                                         inAppUpdateManager.eventSender,
                                                                         inAppUpdateManager,
                                                                         false);

                    inAppUpdateManager.markUpdateDialogShown();

                    inAppUpdateManager.eventSender.trackAction(AnalyticsCategory.UPDATE, AnalyticsEvent.DIALOG_MANDATORY);
                    return;
                }
                // A code of 0 is replaced by the remote update/updatePriority before
                // shouldShowUpdateDialog is asked. The mode passed to requestUpdate uses the
                // original code: 1 when it is 5 or more, else 0.
                if (inAppUpdateManager.shouldShowUpdateDialog(n.intValue() == 0 ? inAppUpdateManager.settings.getRemoteConfig().getInteger("update/updatePriority") : n))
                {
                    inAppUpdateManager.playUpdater.requestUpdate(baseActivity, n.intValue() >= 5 ? 1 : 0, new UpdateDialogFailureHandler(inAppUpdateManager));
                }
            }
            // Logged for every code except -3, unless the mandatory branch has already returned.
            LogBuffer sink = Logger2.sink;
            String message = "There is no any available update on market";
            String tag = "UPDATE";
            LogVerbosity verbosity = LogVerbosity.DEFAULT;
            Logger2.debugWithVerbosity(message, tag, verbosity);
        }
        else
        {
            inAppUpdateManager.refreshFailureWindow();
        }
    }
}
