package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

/**
 * g.n.r implementation that holds the home activity.
 */
public final class HomeLifecycleListener implements g.n.r {

    public final HomeActivity homeActivity;

    public HomeLifecycleListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }
}
