/*
 * Called with the TabGroup emitted when sessions are merged; it logs, under the SESSION tag, the
 * tab count of the session remoteConfig now holds.
 */
package app.ui.activity;

import app.log.Logger2;
import app.model.TabGroup;
import app.support.Helpers;

import com.web.browser.ui.activity.HomeActivity;

import rx.functions.Action1;

public final class SessionMergedAction implements Action1 {

    public final HomeActivity homeActivity;

    public SessionMergedAction(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void call(Object obj) {

        BaseActivity baseActivity = this.homeActivity;
        TabGroup tabGroup = (TabGroup) obj;
        // The count comes from remoteConfig.getSession().tabs rather than from the emitted
        // TabGroup.
        Logger2.debugWithVerbosity(Helpers.appendListSize(baseActivity.remoteConfig.getSession().tabs,
                new StringBuilder().append("Session is merged tabs count:")), "SESSION",
                Logger2.LogVerbosity.DEFAULT);
    }
}
