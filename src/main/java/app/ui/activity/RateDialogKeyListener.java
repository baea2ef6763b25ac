/*
 * Handles key events on the rate dialog. A Back key dismisses the dialog and reports a cancel
 * event for whichever page is visible. It then stores the prompt as postponed with one more
 * attempt counted, the same update RateLaterClickListener makes. Other keys fall through
 * unconsumed, and the three view fields only serve to tell which page is showing.
 */
package app.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import app.lanvilin.RatePromptState;
import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class RateDialogKeyListener implements DialogInterface.OnKeyListener {

    public final BaseActivity activityHost;
    /**
     * Visible while the store-rate confirmation page shows; ratingBar and feedbackView mark the
     * star and feedback pages.
     */
    public final View view;
    public final RatePromptState ratingState;
    public final RatingBar ratingBar;
    public final View feedbackView;

    public RateDialogKeyListener(BaseActivity activityHost, View view, RatePromptState ratingState, RatingBar ratingBar, View feedbackView) {
        this.activityHost = activityHost;
        this.view = view;
        this.ratingState = ratingState;
        this.ratingBar = ratingBar;
        this.feedbackView = feedbackView;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        BaseActivity activityHost = this.activityHost;
        View view = this.view;
        RatePromptState ratingState = this.ratingState;
        RatingBar ratingBar = this.ratingBar;
        View feedbackView = this.feedbackView;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger2.debugWithVerbosity("Cancel confirm Store Rate dialog use 'Back'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);
            // The dialog is dismissed first, then the checks below run in order, so only the first
            // visible page is reported. If no page is visible, no event is sent, but the state
            // update still runs.
            dialog.dismiss();
            // Report which page of the rate dialog was open when it was cancelled
            if (view.getVisibility() == View.VISIBLE) {
                activityHost.eventTracker.trackAction(AnalyticsCategory.RATE_US, AnalyticsEvent.RATE_STORE_CANCEL
                        .setExData(new JSONObject() {
                            {
                                try{
                                    // attemptCnt is read before the increment below, so each event
                                    // carries the number of earlier attempts; a JSONException is
                                    // only printed and the event is still sent.
                                    put("attemptCnt", ratingState.getAttemptCnt());
                                } catch (JSONException e) { e.printStackTrace(); }
                            }
                        }));
            } else if (ratingBar.getVisibility() == View.VISIBLE) {
                activityHost.eventTracker.trackAction(AnalyticsCategory.RATE_US, AnalyticsEvent.RATE_STARS_LATER
                        .setExData(new JSONObject() {
                            {
                                try{
                                    put("attemptCnt", ratingState.getAttemptCnt());
                                } catch (JSONException e) { e.printStackTrace(); }
                            }
                        }));
            } else if (feedbackView.getVisibility() == View.VISIBLE) {
                activityHost.eventTracker.trackAction(AnalyticsCategory.RATE_US, AnalyticsEvent.RATE_FEEDBACK_CANCEL
                        .setExData(new JSONObject() {
                            {
                                try{
                                    put("attemptCnt", ratingState.getAttemptCnt());
                                } catch (JSONException e) { e.printStackTrace(); }
                            }
                        }));
            }
            // Worked example: a state with attemptCnt 2 gets stage LATER, its page count reset and
            // attemptCnt 3. The whole object is then saved under "rate_state" so the next prompt
            // starts from it.
            ratingState.setState(RatePromptState.PromptStage.LATER);
            ratingState.resetPageCount();
            ratingState.setAttemptCnt(ratingState.getAttemptCnt() + 1);
            activityHost.preferences.putObject("rate_state", ratingState);
        }
        // Returns true only for Back, so other key events still reach the dialog's views.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
