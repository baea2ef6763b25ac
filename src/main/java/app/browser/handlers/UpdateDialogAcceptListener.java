/*
 * Handles acceptance of the update dialog. It records the analytics event and stores "dialog" as
 * the update motive. Then it either starts the in-app update flow or opens the store page.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.log.Logger2;
import app.ui.UiHelpers;
import app.ui.activity.BaseActivity;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.common.CommonUtils;

public final class UpdateDialogAcceptListener implements DialogInterface.OnClickListener {
    public final BaseActivity dialogData;
    public final InAppUpdateManager updateConfig;
    public final EventTracker updateTracker;
    public final boolean useInAppFlag;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.updateTracker.trackAction(AnalyticsCategory.UPDATE, AnalyticsEvent.DIALOG_ACCEPT);
        // The motive is written before either path is chosen, so it is stored whichever way the
        // update then goes.
        this.dialogData.preferences.putString2("key_update_motive", "dialog");
        // When the in-app flow is chosen, the method returns early, so the store page is not
        // opened as well.
        if (this.updateConfig.shouldShowInAppUpdate()) {
            Logger2.debugWithVerbosity("Open In-App dialog from our update dialog", "UPDATE", Logger2.LogVerbosity.DEFAULT);
            // useInAppFlag true passes 0 as the update type and false passes 1. Request errors go
            // to InAppDialogErrorAction, which is given the activity.
            this.updateConfig.playUpdater.requestUpdate(this.dialogData, !this.useInAppFlag ? 1 : 0, new InAppDialogErrorAction(this.dialogData));
            return;
        }
        Logger2.debugWithVerbosity("Open Internal update dialog", "UPDATE", Logger2.LogVerbosity.DEFAULT);
        CommonUtils.openStorePage(this.dialogData);
    }

    public UpdateDialogAcceptListener(EventTracker eventTracker, BaseActivity baseActivity, InAppUpdateManager inAppUpdateManager, boolean useInAppFlag) {
        this.updateTracker = eventTracker;
        this.dialogData = baseActivity;
        this.updateConfig = inAppUpdateManager;
        this.useInAppFlag = useInAppFlag;
    }
}
