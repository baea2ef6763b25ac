package app.ui.activity;

import android.view.View;

import com.web.browser.ui.activity.AdBlockRuleSettingsActivity;

/**
 * Resets the ad-block rules through the view model.
 */
public final class AdBlockRuleResetClickListener implements View.OnClickListener
{
    public final AdBlockRuleSettingsActivity activity;

    public AdBlockRuleResetClickListener(final AdBlockRuleSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.getAdBlocker().reset();
    }
}
