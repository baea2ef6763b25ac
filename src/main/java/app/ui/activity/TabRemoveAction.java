/*
 * Ignores its emitted value and closes the tab with the stored id through the tab manager, passing
 * a ShowHomeAction for the home activity as the close callback.
 */
package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

import rx.functions.Action1;

public final class TabRemoveAction implements Action1 {

    public final HomeActivity homeActivity;
    public final long tabId;

    public TabRemoveAction(HomeActivity homeActivity, long tabId) {
        this.homeActivity = homeActivity;
        this.tabId = tabId;
    }

    @Override
    public final void call(Object obj) {

        this.homeActivity.tabManager.closeTab(this.tabId, new ShowHomeAction(this.homeActivity));
    }
}
