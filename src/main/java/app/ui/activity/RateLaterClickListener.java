/*
 * Handles the rate dialog's later button. It tracks RATE_STARS_LATER with the current attempt
 * count, marks the prompt as postponed, resets its page count and counts one more attempt. It then
 * saves the state under "rate_state" and dismisses the dialog.
 */
package app.ui.activity;

import android.app.Dialog;
import android.view.View;

import app.lanvilin.RatePromptState;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class RateLaterClickListener implements View.OnClickListener {

    public final BaseActivity activityHost;
    public final RatePromptState ratingState;
    public final Dialog ratingDialog;

    public RateLaterClickListener(BaseActivity activityHost, RatePromptState ratingState, Dialog ratingDialog) {
        this.activityHost = activityHost;
        this.ratingState = ratingState;
        this.ratingDialog = ratingDialog;
    }

    @Override
    public final void onClick(View v) {

        BaseActivity activityHost = this.activityHost;
        RatePromptState ratingState = this.ratingState;
        Dialog ratingDialog = this.ratingDialog;
        activityHost.eventTracker.trackAction(AnalyticsCategory.RATE_US, AnalyticsEvent.RATE_STARS_LATER
                .setExData(new JSONObject() {
                    {
                        try{
                            // The count is read before it is incremented below, so the event
                            // reports earlier attempts only; a JSONException is only printed.
                            put("attemptCnt", ratingState.getAttemptCnt());
                        } catch (JSONException e) { e.printStackTrace(); }
                    }
                }));
        ratingState.setState(RatePromptState.PromptStage.LATER);
        ratingState.resetPageCount();
        ratingState.setAttemptCnt(ratingState.getAttemptCnt() + 1);
        // The state is saved before the dialog closes, and this update matches the one
        // RateDialogKeyListener makes on Back, so both ways of postponing leave the same stored
        // state.
        activityHost.preferences.putObject("rate_state", ratingState);
        ratingDialog.dismiss();
    }
}
