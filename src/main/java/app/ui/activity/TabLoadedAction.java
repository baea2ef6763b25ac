package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

public class TabLoadedAction implements m.r.b {

    public final HomeActivity homeActivity;

    public TabLoadedAction(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void call(Object customWebView) {
        homeActivity.showTab((CustomWebView) customWebView);

        // Runs after showTab, so a confirmed exit ends on the home page, not the loaded tab.
        if (homeActivity.exitConfirmed) {
            homeActivity.showHomePage();
        }
    }
}
