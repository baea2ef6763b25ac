/*
 * Click handler for the tabs-overview button. It opens the tabs screen, passing whether any tab is
 * active, then hides the keyboard for the clicked view and logs the press as a user action.
 */
package app.ui.activity;

import android.view.View;

import app.browser.handlers.ActivityLauncher;
import app.log.Logger2;

import com.web.browser.ui.activity.HomeActivity;
import app.util2.AppUtils;

public final class TabsOverviewClickListener implements View.OnClickListener
{
    public final HomeActivity activity;

    @Override
    public final void onClick(View view)
    {
        HomeActivity activity = this.activity;
        // Passes whether a tab is active (echoed back as "tab_data_items").
        ActivityLauncher.openTabs(activity, !activity.tabManager.isNoTabActive());
        AppUtils.hideKeyboardForView(view);
        Logger2.infoWithVerbosity("User pressed the \"Tabs Overview\" button", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
    }

    public TabsOverviewClickListener(HomeActivity activity)
    {
        this.activity = activity;
    }
}
