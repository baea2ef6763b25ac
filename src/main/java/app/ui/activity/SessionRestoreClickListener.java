package app.ui.activity;

import android.view.View;

import com.web.browser.ui.activity.HomeActivity;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import m.s.e.i_2;

/**
 * Starts session restore from the history control.
 */
public final class SessionRestoreClickListener implements View.OnClickListener
{
    public final HomeActivity activity;

    public SessionRestoreClickListener(final HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        activity.eventTracker.trackAction(AnalyticsCategory.HISTORY,
                                          AnalyticsEvent.SESSION_RESTORE_DIALOG);
        // A last session with no tabs gives 0. The chain then starts with false, and the
        // subscriber still gets the count.
        int sessionCount = activity.remoteConfig.getLastSession().tabs.size();
        new i_2<>(sessionCount > 0)
           .d(new SessionSizeLogger(activity))
           .f(new SessionStateFunc(activity))
           .d(new SessionMergedAction(activity))
           .i(m.p.b.a.a())
           .l(new SessionRestoreSubscriber(activity, sessionCount, view));
    }
}
