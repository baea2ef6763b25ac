/*
 * Copies the link text, which is the menu's description, from the web view context menu to the
 * clipboard. It records the copy, shows a confirmation toast and dismisses the menu.
 */
package app.ui.dialog;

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
public final class CopyLinkTextListener implements View.OnClickListener {
    public final WebViewMenuDialog menu;

    public CopyLinkTextListener(WebViewMenuDialog webViewMenu) {
        this.menu = webViewMenu;
    }

    @Override
    public void onClick(View v) {
        // Copying and tracking need a listener, which is cast to WebViewMenuHandler to reach the
        // activity's tracker; the menu is dismissed either way.
        if (menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity("User pressed 'Copy Link Text' in dialog 'Context Menu WebView'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);

            // The description goes to the clipboard as it is, with no empty check or fallback.
            String description = menu.description;
            ((WebViewMenuHandler) menu.listener).activity.eventTracker.trackAction(AnalyticsCategory.CONTENT,
                    AnalyticsEvent.LINK_TEXT_COPY);
            CommonUtils.copyToClipboard(description);
            BrowserUtils.showToast(R.string.copied_to_clipboard);
        }
        menu.dismiss();
    }
}
