package app.web.browser.ui.activity;

import android.view.View;

import com.web.browser.ui.activity.AdBlockRuleSettingsActivity;

/**
 * "Update all" button of the ad-block rule settings screen: starts an update of every active
 * filter list. The store broadcasts the progress that the screen's rows follow.
 */
public final class AdBlockUpdateAllClickListener implements View.OnClickListener {

    public final AdBlockRuleSettingsActivity activity;

    public AdBlockUpdateAllClickListener(AdBlockRuleSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getAdBlocker().updateAllInstances();
    }
}
