package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

public final class SessionStateFunc implements m.r.g_2 {

    public final HomeActivity homeActivity;

    public SessionStateFunc(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final Object call(Object obj) {

        // Ignores the input and returns the result of remoteConfig.loadSession().
        return ((BaseActivity) this.homeActivity).remoteConfig.loadSession();
    }
}
