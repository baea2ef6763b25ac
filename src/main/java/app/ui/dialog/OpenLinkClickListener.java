/*
 * Handles a tap on 'Open Link' in the WebView context menu dialog. It records a content analytics
 * action, asks the home activity to open the dialog's URL with the lowercase event name as the
 * source, and then dismisses the dialog.
 */
package app.ui.dialog;

import android.view.View;

import app.log.Logger2;
import app.browser.handlers.EventTracker;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity;

public final class OpenLinkClickListener implements View.OnClickListener {

    public final WebViewMenuDialog owner;

    public OpenLinkClickListener(WebViewMenuDialog webViewMenuDialog) {
        this.owner = webViewMenuDialog;
    }

    @Override
    public final void onClick(View view) {
        WebViewMenuDialog owner = this.owner;
        if (owner.listener != null) {
            Logger2.infoWithVerbosity("User pressed 'Open Link' in dialog 'Context Menu WebView'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);
            WebViewMenuDialog.WebViewMenuListener listener = owner.listener;
            String url = owner.url;
            // The listener must be a HomeActivity.WebViewMenuHandler, or this cast throws.
            HomeActivity.WebViewMenuHandler handler = (HomeActivity.WebViewMenuHandler) listener;
            EventTracker analytics = handler.activity.eventTracker;
            AnalyticsCategory category = AnalyticsCategory.CONTENT;
            AnalyticsEvent event = AnalyticsEvent.LINK_OPEN_MENU;
            // Tracking happens before openUrl, so the event is recorded even if opening the URL
            // throws.
            analytics.trackAction(category, event);
            HomeActivity activity = handler.activity;
            // The same event that was tracked also serves as the source label for the navigation.
            String source = event.nameWithLowCase();
            activity.openUrl(url, source, false);
        }
        // The dialog is dismissed whether or not a listener is set.
        owner.dismiss();
    }
}
