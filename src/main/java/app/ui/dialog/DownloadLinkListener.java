/*
 * Downloads the context menu's url through DownloadService when the menu has a listener, logging
 * and tracking the action first. The menu is dismissed in every case.
 */
package app.ui.dialog;

import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.HomeActivity.WebViewMenuHandler;

/**
 * Listener for WebViewMenuDialog
 */
public final class DownloadLinkListener implements View.OnClickListener {
    public final WebViewMenuDialog menu;

    public DownloadLinkListener(WebViewMenuDialog webViewMenu) {
        this.menu = webViewMenu;
    }

    @Override
    public void onClick(View v) {
        if (menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity("User pressed 'Download' in dialog 'Context Menu WebView'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);
            String url = menu.url;
            // The listener is cast to WebViewMenuHandler; its activity supplies both the tracker
            // and the context for the download.
            WebViewMenuHandler handler = (WebViewMenuHandler) menu.listener;
            handler.activity.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.LINK_MENU_DOWNLOAD);
            DownloadService.downloadFile(handler.activity, url);
        }
        menu.dismiss();
    }
}
