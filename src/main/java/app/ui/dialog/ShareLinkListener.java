/*
 * Shares a link from the web view context menu, using the url or, when the url is empty, the
 * image's base64 data, together with the handler's title. Logging, tracking and sharing need a
 * listener; the menu is dismissed in every case.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.common.CommonUtils;
import app.log.LogBuffer;
import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity.WebViewMenuHandler;

/**
 * Listener for WebViewMenuDialog
 */
public final class ShareLinkListener implements View.OnClickListener {
    public final WebViewMenuDialog menu;

    public ShareLinkListener(WebViewMenuDialog webViewMenu) {
        this.menu = webViewMenu;
    }

    @Override
    public void onClick(View v) {
        if (menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity("User pressed 'Share' in dialog 'Context Menu WebView'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);
            // Example: a menu with an empty url and image data shares the data; a non-empty url
            // takes precedence, which is the reverse of the order used when copying an image link.
            String link = TextUtils.isEmpty(menu.url) ? menu.imageBase64 : menu.url;
            WebViewMenuHandler handler = (WebViewMenuHandler) menu.listener;
            handler.activity.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.SHARE);
            // The handler's title is passed as the share text's companion argument, as received.
            CommonUtils.share(handler.activity, link, handler.title);
        }
        menu.dismiss();
    }
}
