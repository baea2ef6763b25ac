/*
 * Copies an image's link from the web view context menu to the clipboard, tracks the copy and
 * shows a confirmation toast, then dismisses the menu.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.log.LogBuffer;
import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity.WebViewMenuHandler;

import iron.web.jalepano.browser.R;

/**
 * Listener for WebViewMenuDialog
 */
public final class CopyImageLinkListener implements View.OnClickListener {
    public final WebViewMenuDialog menu;

    public CopyImageLinkListener(WebViewMenuDialog webViewMenu) {
        this.menu = webViewMenu;
    }

    @Override
    public void onClick(View v) {
        // Without a menu listener nothing is logged, tracked or copied, but the menu is still
        // dismissed below.
        if (menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity("User pressed 'Copy Image Link' in dialog 'Context Menu WebView'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);

            // Example: with imageBase64 empty or null the menu's url is copied; any non-empty
            // base64 value takes precedence over the url.
            String link = TextUtils.isEmpty(menu.imageBase64) ? menu.url : menu.imageBase64;
            ((WebViewMenuHandler) menu.listener).activity.eventTracker.trackAction(AnalyticsCategory.CONTENT,
                    AnalyticsEvent.IMAGE_LINK_COPY);
            CommonUtils.copyToClipboard(link);
            BrowserUtils.showToast(R.string.copied_to_clipboard);
        }
        menu.dismiss();
    }
}
