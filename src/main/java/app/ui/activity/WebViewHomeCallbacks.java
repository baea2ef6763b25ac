/*
 * Declares the home view's actions: refreshing or clearing LanviLin content, opening favourites,
 * opening or switching tabs, reporting busy.
 */
package app.ui.activity;

import com.web.browser.ui.models.FavSiteDataItem;

public interface WebViewHomeCallbacks {
    void refreshLanviLin();

    void clearLanviLin();

    void openFavSite(FavSiteDataItem itemDataItem);

    void openOrSwitchTab(String candidate, String status);

    boolean isBusy();
}
