/*
 * Handles the rate dialog's confirm button after stars are chosen. It tracks RATE_STARS_ with the
 * rating as parameter and the attempt count, then branches on the rating. Below five stars, the
 * dialog is turned into a feedback form in place; a full five stars go to
 * BaseActivity.configureRateFeedbackView with the dialog's widgets and state. The many view fields
 * are those widgets, captured so the listener can rearrange them.
 */
package app.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.lanvilin.RatePromptState;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import iron.web.jalepano.browser.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class RateStarsClickListener implements View.OnClickListener {

    public final BaseActivity activityHost;
    public final RatingBar ratingBar;
    public final RatePromptState ratingState;
    public final Dialog ratingDialog;
    public final TextView titleText;
    public final TextView messageText;
    public final View feedbackContainer;
    public final Button sendButton;
    public final Button laterButton;
    public final Button cancelButton;
    public final View thanksView;
    public final EditText feedbackInput;

    public RateStarsClickListener(BaseActivity activityHost, RatingBar ratingBar, RatePromptState ratingState, Dialog ratingDialog, TextView titleText, TextView messageText, View feedbackContainer, Button sendButton, Button laterButton, Button cancelButton, View thanksView, EditText feedbackInput) {
        this.activityHost = activityHost;
        this.ratingBar = ratingBar;
        this.ratingState = ratingState;
        this.ratingDialog = ratingDialog;
        this.titleText = titleText;
        this.messageText = messageText;
        this.feedbackContainer = feedbackContainer;
        this.sendButton = sendButton;
        this.laterButton = laterButton;
        this.cancelButton = cancelButton;
        this.thanksView = thanksView;
        this.feedbackInput = feedbackInput;
    }

    @Override
    public final void onClick(View v) {

        BaseActivity activityHost = this.activityHost;
        RatingBar ratingBar = this.ratingBar;
        RatePromptState ratingState = this.ratingState;
        Dialog ratingDialog = this.ratingDialog;
        TextView titleText = this.titleText;
        TextView messageText = this.messageText;
        View feedbackContainer = this.feedbackContainer;
        Button sendButton = this.sendButton;
        Button laterButton = this.laterButton;
        Button cancelButton = this.cancelButton;
        View thanksView = this.thanksView;
        EditText feedbackInput = this.feedbackInput;
        // The float rating is cast to int, which truncates, so a rating of 3.5 is tracked as 3.
        activityHost.eventTracker.trackAction(AnalyticsCategory.RATE_US, AnalyticsEvent.RATE_STARS_.setParameter((int) ratingBar.getRating())
                .setExData(new JSONObject() {
                    {
                        try{
                            put("attemptCnt", ratingState.getAttemptCnt());
                        } catch (JSONException e) { e.printStackTrace(); }
                    }
                }));
        // Only a rating of exactly 5.0 skips this branch; 4.5 stars and below all lead to the
        // feedback form.
        if (ratingBar.getRating() < 5.0f) {
            // rate_answered is stored as true as soon as a low rating is chosen, before any
            // feedback is written.
            activityHost.preferences.putBoolean("rate_answered", true);
            // INVISIBLE, unlike GONE, keeps the rating bar's and later button's space in the
            // layout while hiding them.
            ratingBar.setVisibility(View.INVISIBLE);
            thanksView.setVisibility(View.VISIBLE);
            titleText.setText(R.string.send_us_feedback);
            messageText.setText(R.string.help_us_improve);
            laterButton.setVisibility(View.INVISIBLE);
            sendButton.setText(R.string.send);
            // Send starts disabled, and the new FeedbackSendListener replaces the button's earlier
            // click handler, receiving the feedback input and the dialog.
            sendButton.setEnabled(false);
            sendButton.setOnClickListener(new FeedbackSendListener(activityHost,
                    feedbackInput, ratingDialog));
            // Cancel is relabelled with the platform's cancel string and rebound to
            // RateCancelListener with the rate state and dialog.
            cancelButton.setText(android.R.string.cancel);
            cancelButton.setOnClickListener(new RateCancelListener(activityHost, ratingState,
                    ratingDialog));
            return;
        }
        // Only a 5.0 rating reaches this call, which receives the dialog, its widgets and the rate
        // state.
        activityHost.configureRateFeedbackView(ratingDialog, titleText, messageText,
                ratingBar, feedbackContainer, sendButton, laterButton, cancelButton,
                ratingState);
    }
}
