package app.ui.activity;

import android.app.Dialog;
import android.view.View;

import app.lanvilin.RatePromptState;
import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class RateStoreCancelClickListener implements View.OnClickListener
{
    public final BaseActivity activity;
    public final RatePromptState rateState;
    public final Dialog dialog;

    public RateStoreCancelClickListener(final BaseActivity activity,
                                        final RatePromptState rateState,
                                        final Dialog dialog)
    {
        this.activity = activity;
        this.rateState = rateState;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v)
    {
        final JSONObject exData = new JSONObject();
        // Read before the increment below, so an attempt count of 2 is reported as 2 and stored as
        // 3.
        final int attemptCnt = rateState.getAttemptCnt();
        try
        {
            exData.put("attemptCnt", attemptCnt);
        }
        catch (final JSONException e)
        {
            // A JSON failure is only printed; the event is still tracked with whatever exData
            // holds at that point.
            e.printStackTrace();
        }
        activity.eventTracker.trackAction(AnalyticsCategory.RATE_US,
                                          AnalyticsEvent.RATE_STORE_CANCEL.setExData(exData));
        rateState.setState(RatePromptState.PromptStage.LATER_WITHOUT_RATE);
        rateState.resetPageCount();
        rateState.setAttemptCnt(rateState.getAttemptCnt() + 1);
        // Saved only after all three changes above, so they are stored together as one object.
        activity.preferences.putObject("rate_state", rateState);
        Logger2.debugWithVerbosity("Close confirm Store Rate dialog", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        dialog.dismiss();
    }
}
