package app.ui.activity;

import android.view.View;

import com.web.browser.ui.activity.HomeActivity;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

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
        // The number of extra tabs from remote config decides the chain's seed, which is true when
        // at least one exists; the count and the clicked view also go to the subscriber.
        int sessionCount = activity.remoteConfig.getExtraTabs().size();
        Observable.just(sessionCount > 0)
           .doOnNext(new SessionSizeLogger(activity))
           .flatMap(new SessionStateFunc(activity))
           .doOnNext(new SessionMergedAction(activity))
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new SessionRestoreSubscriber(activity, sessionCount, view));
    }
}
