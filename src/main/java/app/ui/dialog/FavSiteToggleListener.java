/*
 * Adds or removes the context menu's url as a favourite site, depending on the menu's isFavorite
 * flag. The press is logged with wording that matches the chosen action, and a matching event is
 * tracked. Removal goes through updateSite; addition goes through insertSite, with the url's host
 * as its second argument. The menu is dismissed in every case.
 */
package app.ui.dialog;

import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;
import app.support.Helpers;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.UrlUtils;

import com.web.browser.ui.activity.HomeActivity.WebViewMenuHandler;

/**
 * Listener for WebViewMenuDialog
 */
public final class FavSiteToggleListener implements View.OnClickListener
{
    public final WebViewMenuDialog menu;

    public FavSiteToggleListener(WebViewMenuDialog webViewMenu)
    {
        this.menu = webViewMenu;
    }

    @Override
    public void onClick(View v)
    {
        if (menu.listener != null)
        {
            // The message is built from the prefix, the action words chosen by isFavorite and the
            // fixed suffix, in that order.
            String logMessage = Helpers.appendTwoTexts(Helpers.newBuilder("User pressed"),
                    menu.isFavorite ? "'Remove from" : "'Add to", " Fav Sites' in dialog 'Context MenuWebView '");
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity(logMessage, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);

            // isFavorite as set on the menu picks the branch. It is not checked again against
            // homePageController here.
            if (menu.isFavorite)
            {
                String url = menu.url;
                WebViewMenuHandler handler = (WebViewMenuHandler) menu.listener;
                handler.activity.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.FAVSITE_DELETE);
                handler.activity.homePageController.updateSite(url, true, true);
            } else
            {
                String url = menu.url;
                WebViewMenuHandler handler = (WebViewMenuHandler) menu.listener;
                handler.activity.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.FAVSITE_ADD);
                // A new favourite receives the host that getHost2 computes from the url, passed
                // alongside the url itself.
                handler.activity.homePageController.insertSite(url, UrlUtils.getHost2(url), true, true);
            }
        }

        menu.dismiss();
    }
}
