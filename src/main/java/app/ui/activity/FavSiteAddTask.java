/*
 * Opens a favourite site on the home view when run, so the call can be posted to run later.
 */
package app.ui.activity;

import com.web.browser.ui.activity.WebViewHomeBridge;
import com.web.browser.ui.models.FavSiteDataItem;

public final class FavSiteAddTask implements Runnable {
    public final WebViewHomeBridge bridge;
    public final FavSiteDataItem favSite;

    public FavSiteAddTask(WebViewHomeBridge bridge, FavSiteDataItem favSite) {
        this.bridge = bridge;
        this.favSite = favSite;
    }

    @Override
    public void run() {
        // The bridge and site are captured at construction, and the home view is read at run time.
        bridge.homeView.openFavSite(favSite);
    }
}
