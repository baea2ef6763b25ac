/*
 * Closes the rate-us feedback dialog on cancel and records the cancel with the current attempt
 * count. Unlike the "never" listener, it leaves the prompt state unchanged and does not save it.
 */
package app.ui.activity;

import android.app.Dialog;
import android.view.View;

import app.browser.handlers.EventTracker;
import app.lanvilin.RatePromptState;
import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class RateCancelListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final RatePromptState rateState;
    public final Dialog dialog;

    public RateCancelListener(BaseActivity activity, RatePromptState rateState, Dialog dialog) {
        this.activity = activity;
        this.rateState = rateState;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EventTracker tracker = activity.eventTracker;
        JSONObject exData = new JSONObject();
        int attemptCnt = rateState.getAttemptCnt();
        // put is declared to throw JSONException, so it is caught and printed; the event is still
        // tracked with whatever exData holds.
        try {
            exData.put("attemptCnt", attemptCnt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tracker.trackAction(AnalyticsCategory.RATE_US, AnalyticsEvent.RATE_FEEDBACK_CANCEL.setExData(exData));
        Logger2.debugWithVerbosity("Close feedback dialog", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        // The dialog is dismissed only after the event is tracked and the close is logged.
        dialog.dismiss();
    }
}
