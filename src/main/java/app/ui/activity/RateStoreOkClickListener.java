package app.ui.activity;

import android.app.Dialog;
import android.view.View;

import app.common.CommonUtils;
import app.lanvilin.RatePromptState;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class RateStoreOkClickListener implements View.OnClickListener
{
    public final BaseActivity activity;
    public final RatePromptState rateState;
    public final Dialog dialog;

    public RateStoreOkClickListener(final BaseActivity activity,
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
        // Unlike the cancel path, the attempt count is only reported here, never incremented, and
        // the prompt state is not saved.
        final int attemptCnt = rateState.getAttemptCnt();
        try
        {
            exData.put("attemptCnt", attemptCnt);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
        activity.eventTracker.trackAction(AnalyticsCategory.RATE_US,
                                          AnalyticsEvent.RATE_STORE_OK.setExData(exData));
        CommonUtils.openStorePage(activity);
        // The "rate_answered" flag is set to true right after the store page is opened, whether or
        // not a rating is actually given.
        activity.preferences.putBoolean("rate_answered", true);
        dialog.dismiss();
    }
}
