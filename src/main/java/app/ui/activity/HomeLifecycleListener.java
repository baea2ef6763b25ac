package app.ui.activity;

import androidx.lifecycle.Observer;

import com.web.browser.ui.activity.HomeActivity;

/**
 * Observer implementation that holds the home activity.
 */
public final class HomeLifecycleListener implements Observer {

    public final HomeActivity homeActivity;

    public HomeLifecycleListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }
}
