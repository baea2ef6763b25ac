/*
 * Opens a favourite site's URL in a tab, or switches to one, when run, and passes the source event
 * as a status string.
 */
package app.ui.activity;

import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.WebViewHomeBridge;
import com.web.browser.ui.models.FavSiteDataItem;

public final class FavSiteStatusUpdater implements Runnable {
    public final WebViewHomeBridge bridge;
    public final FavSiteDataItem favSite;
    public final AnalyticsEvent source;

    public FavSiteStatusUpdater(WebViewHomeBridge bridge, FavSiteDataItem favSite, AnalyticsEvent source) {
        this.bridge = bridge;
        this.favSite = favSite;
        this.source = source;
    }

    @Override
    public void run() {
        // The analytics event is turned into its lower-case name by nameWithLowCase before it is
        // handed to the home view.
        bridge.homeView.openOrSwitchTab(favSite.getUrl(), source.nameWithLowCase());
    }
}
