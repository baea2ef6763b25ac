/*
 * Handles the home screen's back button by sending the whole task to the background instead of
 * finishing the activity. Before that, it pauses and saves the current tab if there is one.
 */
package app.ui.activity;

import android.view.View;

import app.browser.handlers.TabPauser;

import com.web.browser.ui.activity.HomeActivity;

public final class HomeBackClickListener implements View.OnClickListener {

    public final HomeActivity homeActivity;

    public HomeBackClickListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onClick(View v) {

        HomeActivity homeActivity = this.homeActivity;
        // Pauses the current tab and saves its state only when one exists.
        if (homeActivity.tabManager.currentWebView != null) {
            homeActivity.tabManager.refreshCurrentTab(TabPauser.INSTANCE);
            homeActivity.saveTabState(homeActivity.tabManager.currentWebView.getTabDataItem());
        }
        // Passing true lets moveTaskToBack work whether or not this activity is the task's root.
        homeActivity.moveTaskToBack(true);
    }
}
