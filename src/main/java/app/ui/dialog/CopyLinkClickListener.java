/*
 * Handles the copy action of the web view context menu. When the dialog has a listener, it logs
 * the press, records a LINK_COPY analytics event through the home activity, and copies the link to
 * the clipboard with a toast. It then dismisses the dialog in every case.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

public final class CopyLinkClickListener implements View.OnClickListener {

    public final WebViewMenuDialog dialog;

    @Override
    public final void onClick(View view) {

        // Logging user action
        if (dialog.listener != null) {

            LogBuffer sink = Logger2.sink;
            String message = "User pressed 'Copy Link' in dialog 'Context Menu WebView'";
            String tag = "USER_ACTION";
            Logger2.infoWithVerbosity(message, tag, Logger2.LogVerbosity.DEFAULT);

            // Copies the url, falling back to imageBase64 when url is null or empty, so an image
            // without a link still copies its data.
            String str = TextUtils.isEmpty(dialog.url) ? dialog.imageBase64 : dialog.url;
            // The listener must be a HomeActivityWebViewListener or this cast throws
            // ClassCastException.
            HomeActivity.HomeActivityWebViewListener homeListener = (HomeActivity.HomeActivityWebViewListener) dialog.listener;
            homeListener.activity.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.LINK_COPY);
            CommonUtils.copyToClipboard(str);
            BrowserUtils.showToast(R.string.copied_to_clipboard);
        }

        dialog.dismiss();
    }

    public CopyLinkClickListener(WebViewMenuDialog ctxMenuDialog) {
        dialog = ctxMenuDialog;
    }
}
