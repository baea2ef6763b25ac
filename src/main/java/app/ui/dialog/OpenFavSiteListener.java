/*
 * Opens the favourite site chosen in the home menu. It logs the press, builds an open event from
 * the site and the home page controller, and tracks that event. It then opens the site's url in
 * the activity, passing the event's lower-case name and true. The sheet is dismissed afterwards in
 * every case.
 */
package app.ui.dialog;

import com.web.browser.ui.activity.HomeActivity;
import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.activity.HomeMenuHolder;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.LoggingSubscriber;
import app.util2.AppUtils;

public final class OpenFavSiteListener implements View.OnClickListener {
    public final FavSiteMenuSheet favSite;

    public OpenFavSiteListener(FavSiteMenuSheet favSite1) {
        this.favSite = favSite1;
    }

    @Override
    public void onClick(View v) {
        if (favSite.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity("User pressed 'Open' in dialog 'Home FavSite Menu'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);
            HomeMenuHolder holder = (HomeMenuHolder) favSite.listener;
            HomeActivity.MenuCallback subscriber = holder.menuCallback;
            // The same event object is tracked and then reused to name the open, so the tracked
            // event and the open call stay consistent.
            AnalyticsEvent event = AppUtils.createHomeOpenEvent(subscriber.site, subscriber.activity.homePageController);
            holder.menuCallback.activity.eventTracker.trackAction(AnalyticsCategory.HOMEPAGE, event);
            HomeActivity.MenuCallback openSubscriber = holder.menuCallback;
            openSubscriber.activity.openUrl(openSubscriber.site.getUrl(), event.nameWithLowCase(), true);
        }

        favSite.dismiss();
    }
}
