/*
 * Logs how many tabs the remote config's current session holds each time a Boolean is emitted; the
 * value itself is ignored.
 */
package app.ui.activity;

import app.log.Logger2;

import com.web.browser.ui.activity.HomeActivity;

import rx.functions.Action1;

public final class SessionSizeLogger implements Action1<Boolean> {
    public final HomeActivity activity;

    public SessionSizeLogger(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Boolean b) {
        Logger2.debugWithVerbosity("Current session has " + activity.remoteConfig.getCurrentSession().tabs.size() + " tabs",
                "SESSION", Logger2.LogVerbosity.DEFAULT);
    }
}
