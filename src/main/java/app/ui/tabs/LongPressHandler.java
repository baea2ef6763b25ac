/*
 * Handles a long-press message that carries url and title, and opens the pressed resource through
 * the tab's listener. It reads the WebView's hit test result. When that has an extra, the extra is
 * the target, classified as image, base64 image or other; otherwise the message url is used if it
 * is valid, classified by hit type. A null listener opens nothing.
 */
package app.ui.tabs;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import app.log.Logger2;
import app.util.UrlUtils;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;
import app.util2.AppUtils;

public class LongPressHandler extends Handler {

    public CustomWebView webView;

    public LongPressHandler(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both values come from the message bundle and are null when absent.
        String url = msg.getData().getString("url");
        String title = (String) msg.getData().get("title");
        WebView.HitTestResult result = webView.getHitTestResult();
        TabListener listener = webView.getTabListener();
        if (result != null && result.getExtra() != null) {
            Logger2.debugWithVerbosity(AppUtils.formatTabId(webView.getTabDataItemId()) + "Long press event result with extra:" + result.getExtra(), "TAB", Logger2.LogVerbosity.DEFAULT);
            // For image hits, the extra goes first and the message url second; for other hits, the
            // extra is passed as the url.
            String urlImage = result.getExtra();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                Logger2.debugWithVerbosity(AppUtils.formatTabId(webView.getTabDataItemId()) + "Long press event with extra, type image: " + result.getType() + " url from extra:" + UrlUtils.truncate(urlImage), "TAB", Logger2.LogVerbosity.DEFAULT);
                if (listener == null) {
                    // This return only ends early; the other branches skip the call when there is
                    // no listener.
                    return;
                } else if (!UrlUtils.isDataImage(urlImage)) {
                    ((HomeActivity) listener).loadUrlInTab(urlImage, url, title, ResourceKind.IMAGE);
                } else {
                    ((HomeActivity) listener).loadUrlInTab(urlImage, url, title, ResourceKind.IMAGE_BASE64);
                }
            } else {
                if (listener != null) {
                    ((HomeActivity) listener).loadUrlInTab(null, urlImage, title, ResourceKind.OTHER);
                }
            }
        } else {
            // With no result or no extra, only a URL that passes isValidUrl is opened; an invalid
            // or null url does nothing.
            if (UrlUtils.isValidUrl(url)) {
                if (result != null) {
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Logger2.debugWithVerbosity(AppUtils.formatTabId(webView.getTabDataItemId()) + "Long press event type image: " + result.getType(), "TAB", Logger2.LogVerbosity.DEFAULT);
                        if (listener != null)
                            ((HomeActivity) listener).loadUrlInTab(null, url, title, ResourceKind.IMAGE);
                    } else {
                        Logger2.debugWithVerbosity(AppUtils.formatTabId(webView.getTabDataItemId()) + "Long press event type:" + result.getType(), "TAB", Logger2.LogVerbosity.DEFAULT);
                        if (listener != null)
                            ((HomeActivity) listener).loadUrlInTab(null, url, title, ResourceKind.OTHER);
                    }
                } else {
                    // A null hit result falls back to OTHER with the message url.
                    Logger2.debugWithVerbosity(AppUtils.formatTabId(webView.getTabDataItemId()) + "Long press event result is null url:" + url, "TAB", Logger2.LogVerbosity.DEFAULT);
                    if (listener != null)
                        ((HomeActivity) listener).loadUrlInTab(null, url, title, ResourceKind.OTHER);
                }

            }
        }
    }
}
