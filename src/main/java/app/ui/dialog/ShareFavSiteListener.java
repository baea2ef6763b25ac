/*
 * Shares the favourite site chosen in the home menu. With a listener present, it logs the press
 * and tracks a share event. It then passes the site's url and title to CommonUtils.share, with the
 * activity as context. The sheet is dismissed in every case.
 */
package app.ui.dialog;

import android.view.View;

import app.common.CommonUtils;
import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.activity.HomeMenuHolder;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.models.FavSiteDataItem;

public final class ShareFavSiteListener implements View.OnClickListener {
    public final FavSiteMenuSheet favSite;

    public ShareFavSiteListener(FavSiteMenuSheet favSite1) {
        this.favSite = favSite1;
    }

    @Override
    public void onClick(View v) {
        if (favSite.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity("User pressed 'Share' in dialog 'Home FavSite Menu'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);
            FavSiteDataItem item = favSite.favSite;
            // The listener must be a HomeMenuHolder; the cast fails for any other
            // FavSiteMenuListener.
            HomeMenuHolder holder = (HomeMenuHolder) favSite.listener;
            holder.menuCallback.activity.eventTracker.trackAction(AnalyticsCategory.HOMEPAGE, AnalyticsEvent.SHARE);
            CommonUtils.share(holder.menuCallback.activity, item.getUrl(), item.getTitle());
        }

        favSite.dismiss();
    }
}
