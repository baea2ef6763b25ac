/*
 * Forces the page-load progress display to finish. It hides the address bar progress bar and
 * updates the refresh button, and first logs a line when the current tab's page is not yet loaded.
 */
package app.ui.activity;

import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.ui.activity.HomeActivity;

public final class ProgressFinishRunnable implements Runnable {

    public final HomeActivity homeActivity;

    public ProgressFinishRunnable(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void run() {

        HomeActivity homeActivity = this.homeActivity;
        // The log line includes the current tab id appended by Helpers.appendDuration and only
        // marks that progress was cut short; the UI is updated either way.
        if (!homeActivity.tabManager.isPageLoaded()) {
            StringBuilder builder = new StringBuilder();
            Logger2.infoWithVerbosity(Helpers.appendDuration(homeActivity.tabManager.currentTabId, builder,
                    "Update progress to 100 after delay"), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
        }
        homeActivity.addressBarContainer.hideProgressBar();
        homeActivity.updateRefreshButton();
    }
}
