/*
 * Handles the "never" choice in the rate-us prompt. It records the choice with the current attempt
 * count, moves the prompt state to NEVER, resets its page count, raises the attempt count and
 * saves the state. Then it closes the dialog.
 */
package app.ui.activity;

import android.app.Dialog;
import android.view.View;

import app.browser.handlers.EventTracker;
import app.lanvilin.RatePromptState;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class RateNeverListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final RatePromptState rateState;
    public final Dialog dialog;

    public RateNeverListener(BaseActivity activity, RatePromptState rateState, Dialog dialog) {
        this.activity = activity;
        this.rateState = rateState;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EventTracker tracker = activity.eventTracker;
        JSONObject exData = new JSONObject();
        int attemptCnt = rateState.getAttemptCnt();
        try {
            exData.put("attemptCnt", attemptCnt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event carries the count from before the increment: with an attempt count of 2, the
        // event reports 2 and the saved state holds 3.
        tracker.trackAction(AnalyticsCategory.RATE_US, AnalyticsEvent.RATE_STARS_NEVER.setExData(exData));
        rateState.setState(RatePromptState.PromptStage.NEVER);
        rateState.resetPageCount();
        rateState.setAttemptCnt(rateState.getAttemptCnt() + 1);
        // The state is saved under "rate_state" only after all three changes, so the stored object
        // holds the NEVER stage, the reset page count and the new count together.
        activity.preferences.putObject("rate_state", rateState);
        dialog.dismiss();
    }
}
