package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

import rx.functions.Func1;

public final class SessionStateFunc implements Func1 {

    public final HomeActivity homeActivity;

    public SessionStateFunc(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final Object call(Object obj) {

        // Ignores the input and returns the restore of the saved session (remoteConfig.restoreSession()).
        return ((BaseActivity) this.homeActivity).remoteConfig.restoreSession();
    }
}
