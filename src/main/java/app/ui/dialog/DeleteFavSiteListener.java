/*
 * Handles Delete in the home favourite-site menu. With a listener present, it logs the press and
 * tracks the delete event. It then calls setFavorite on the home page controller with the site's
 * id and two true flags. The sheet is dismissed in every case.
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

public final class DeleteFavSiteListener implements View.OnClickListener {
    public final FavSiteMenuSheet favSite;

    public DeleteFavSiteListener(FavSiteMenuSheet favSite1) {
        this.favSite = favSite1;
    }

    @Override
    public void onClick(View v) {
        if (favSite.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity("User pressed 'Delet' in dialog 'Home FavSite Menu'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);
            // The listener must be a HomeMenuHolder; its menuCallback carries both the activity
            // and the site.
            HomeMenuHolder holder = (HomeMenuHolder) favSite.listener;
            holder.menuCallback.activity.eventTracker.trackAction(AnalyticsCategory.HOMEPAGE, AnalyticsEvent.FAVSITE_DELETE);
            HomeActivity.MenuCallback subscriber = holder.menuCallback;
            subscriber.activity.homePageController.setFavorite(subscriber.site.getId(), true, true);
        }

        favSite.dismiss();
    }
}
