/*
 * Shows a tab once its web view arrives; if the activity's exitConfirmed flag is set, the home
 * page is shown after it.
 */
package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public class TabLoadedAction implements Action1 {

    public final HomeActivity homeActivity;

    public TabLoadedAction(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void call(Object customWebView) {
        homeActivity.showTab((CustomWebView) customWebView);

        if (homeActivity.exitConfirmed) {
            homeActivity.showHomePage();
        }
    }
}
