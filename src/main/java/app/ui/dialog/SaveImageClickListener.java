/*
 * Saves an image from the web view context menu. With a listener present, it logs the press and
 * records IMAGE_SAVE. For an IMAGE content type it starts a download directly; for a data image
 * URL it starts one through a storage permission request. Other content is not downloaded, though
 * the event is still recorded. The dialog is dismissed on every path.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.download.StartBase64DownloadAction;
import app.download.StartDownloadAction;
import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.tabs.ResourceKind;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.UrlUtils;

import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.HomeActivity;

public final class SaveImageClickListener implements View.OnClickListener {

    public final WebViewMenuDialog dialog;

    @Override
    public final void onClick(View view) {

        // Logging user action
        if (dialog.listener != null) {

            LogBuffer sink = Logger2.sink;
            String message = "User pressed 'Save Image' in dialog 'Context Menu WebView'";
            String tag = "USER_ACTION";
            Logger2.infoWithVerbosity(message, tag, Logger2.LogVerbosity.DEFAULT);

            // Prefers the base64 image data over the link, the reverse of the copy-link order, and
            // uses url when imageBase64 is null or empty.
            String url = !TextUtils.isEmpty(dialog.imageBase64) ? dialog.imageBase64 : dialog.url;

            ResourceKind content = dialog.contentType;
            WebViewMenuDialog.WebViewMenuListener listener = dialog.listener;
            HomeActivity.HomeActivityWebViewListener homeListener = (HomeActivity.HomeActivityWebViewListener) listener;
            homeListener.activity.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.IMAGE_SAVE);

            if (content == ResourceKind.IMAGE) {

                DownloadService.downloadFile(homeListener.activity, url);

            } else if (UrlUtils.isDataImage(url)) {

                // For a data image on content that is not IMAGE, the download waits on a storage
                // permission request. That request receives a base64 download action and a plain
                // download action for the same string.
                HomeActivity activity = homeListener.activity;
                DownloadService.requestStoragePermission(activity,
                        new StartBase64DownloadAction(url), new StartDownloadAction(activity, url));
            }
        }

        dialog.dismiss();
    }

    public SaveImageClickListener(WebViewMenuDialog ctxMenuDialog) {
        dialog = ctxMenuDialog;
    }
}
