/*
 * Refreshes the home activity's tab counter when called, passing true to updateTabsCount.
 */
package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

import rx.functions.Action0;

public final class ShowHomeAction implements Action0 {
    public final HomeActivity activity;

    public ShowHomeAction(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.updateTabsCount(true);
    }
}
