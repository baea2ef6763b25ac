/*
 * Handles a WebView download request for one tab. An empty URL or a null listener makes it return
 * without action. Data-image URLs go through a storage-permission request with base64 and plain
 * download actions. Other URLs go to the internal download service or an external engine, chosen
 * by a preference. After that, the tab is closed when it appears to exist only for this download.
 */
package app.ui.tabs;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import app.download.StartBase64DownloadAction;
import app.download.StartDownloadAction;
import app.log.Logger2;
import app.ui.activity.BaseActivity;
import app.util.UrlMatchOption;
import app.util.UrlUtils;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.concurrent.TimeUnit;

public final class DownloadStartListener implements DownloadListener {

    public final CustomWebView webView;
    public final TabListener tabListener;

    public DownloadStartListener(CustomWebView webView, TabListener tabListener) {
        this.webView = webView;
        this.tabListener = tabListener;
    }

    @Override
    public final void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
        // These local copies hold the two fields; contentLength and userAgent are never used.
        CustomWebView webView = this.webView;
        TabListener listener = this.tabListener;
        Logger2.debugWithVerbosity("Receive download listener request url:" + url, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        if (!TextUtils.isEmpty(url) && listener != null) {
            boolean useInternalDownload;

            // When the preference is unset, it falls back to a boolean resource default.
            useInternalDownload = webView.appPrefs.getBoolean(webView.getContext().getString(R.string.key_download_internal), webView.getContext().getResources().getBoolean(R.bool.use_internal_app_download_default_value));

            if (UrlUtils.isDataImage(url)) {
                Logger2.debugWithVerbosity("Download request with base64 file", "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
                BaseActivity activity = (BaseActivity) webView.tabListener;
                // The tab listener is cast to BaseActivity. No tab-closing check runs in this
                // branch, so the tab stays open.
                DownloadService.requestStoragePermission(activity, new StartBase64DownloadAction(url), new StartDownloadAction(activity, url));
            } else {
                boolean shouldCloseChildTab;

                if (useInternalDownload) {
                    // The snackbar is shown only when the user is not asked before downloading, so
                    // a confirmation does not appear on top of it.
                    boolean askBeforeDownload = webView.appPrefs.getBoolean(webView.getResources().getString(R.string.key_ask_before_download), webView.getResources().getBoolean(R.bool.ask_before_download_default_value));
                    if (!askBeforeDownload) {
                        ((BaseActivity) webView.tabListener).showSnackbar(webView.getResources().getString(R.string.starting_download), Snackbar.LENGTH_SHORT);
                    }
                    DownloadService.downloadWithFileName((BaseActivity) webView.getContext(), url, mimetype, contentDisposition, 0);
                } else {
                    // The external engine gets the URL, MIME type and content disposition from the
                    // request.
                    DownloadService.downloadWithExternalEngine((BaseActivity) webView.getContext(), url, mimetype, contentDisposition);
                }

                // A tab opened only to start this download is closed again
                if (UrlUtils.isSameUrl(url, webView.getUrl(), UrlMatchOption.ALL_OPTS)) {
                    Logger2.debugWithVerbosity("We should CLOSE child download tab url the same as download url, id:" + webView.getTabDataItemId() + ", parentId=" + webView.getParentId() + ", url:" + url, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
                    ((HomeActivity) webView.tabListener).closeTab(webView.itemRes);
                    // The closed flag is set right after closeTab, in each of the three closing
                    // paths.
                    webView.closed = true;
                } else if (webView.getLastClickTime() == 0L && System.currentTimeMillis() - webView.itemRes.createdTime < TimeUnit.SECONDS.toMillis(10L)) {
                    Logger2.debugWithVerbosity("We should CLOSE child download tab without clicks and created earlier than 10 sec ago, id:" + webView.getTabDataItemId() + ", parentId=" + webView.getParentId() + ", url:" + url, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
                    ((HomeActivity) webView.tabListener).closeTab(webView.itemRes);
                    webView.closed = true;
                } else {
                    // Third rule: a tab that was never clicked is closed only if it has a parent
                    // (parentId not -1); any recorded click keeps it open.
                    if (webView.getLastClickTime() == 0L) {
                        shouldCloseChildTab = webView.itemRes != null && webView.itemRes.parentId != -1L;
                    } else {
                        shouldCloseChildTab = false;
                    }

                    // The log wording shows which outcome the third rule reached.
                    StringBuilder message = new StringBuilder();
                    if (shouldCloseChildTab) {
                        message.append(" We should CLOSE child download tab");
                    } else {
                        message.append("Download from child tab");
                    }
                    message.append(", id:");
                    message.append(webView.getTabDataItemId());
                    message.append(", parentId=");
                    message.append(webView.getParentId());
                    message.append(" url:");
                    message.append(url);

                    Logger2.debugWithVerbosity(message.toString(), "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
                    if (shouldCloseChildTab) {
                        ((HomeActivity) webView.tabListener).closeTab(webView.itemRes);
                        webView.closed = true;
                    }
                }
            }

        }
    }
}
