/*
 * Forwards WebView callbacks to the CustomWebView that raised them, casting every view, so it
 * works only on a CustomWebView. Its own logic is in onPageFinished, which keeps the WebView's
 * native back/forward list and the custom webHistory in step, both after a cancelled SSL error and
 * when the finish event reports a url the custom history does not hold. The isPageLoading flag
 * then decides whether the finish is passed on or ignored.
 */
package app.webclient;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.Logger2;
import app.net.ErrorDetails;
import app.net.ResourceErrorInfo;
import app.support.Helpers;
import app.util2.AppUtils;

import com.web.browser.components.CustomWebHistory;
import com.web.browser.ui.widgets.CustomWebView;

public class BrowserWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        CustomWebView customWebView = (CustomWebView) webView;
        if (customWebView.sslBlocked) {
            // When non-empty, the native list's url at offset 0 replaces the reported url.
            String restoredUrl = customWebView.getHistoryUrl(webView.copyBackForwardList(), 0);
            if (!TextUtils.isEmpty(restoredUrl)) {
                url = restoredUrl;
            }
            // restore url to previous and sync native back/forward history if after previous operations it wasn't same
            if (!url.equals(customWebView.webHistory.getCurrentUrl())) {
                CustomWebHistory history = customWebView.webHistory;
                int index = history.currentIndex;
                // Stepping the custom index back one entry can realign it: with history [A, B],
                // index 1 and url A, the index becomes 0 and A matches, so no sync runs; at index
                // 0 nothing moves.
                if (index > 0) {
                    index--;
                    history.currentIndex = index;
                }
                if (!url.equals(customWebView.webHistory.getCurrentUrl())) {
                    Logger2.infoWithVerbosity(Helpers.appendDuration(customWebView.itemRes.id, new StringBuilder(), "Unable to restore customWebHistory to previous url after SSL denied, calling sync"), "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
                    customWebView.syncHistory();
                }
            }
            // Cleared here so the next finish event takes the normal path.
            customWebView.sslBlocked = false;
            Logger2.infoWithVerbosity(AppUtils.formatTabId(customWebView.itemRes.id) + "Page finished after cancel SslError, restore to previous url:" + restoredUrl, "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
        } else if (!url.equals(customWebView.webHistory.getCurrentUrl())) {
            // sync native and custom history
            customWebView.syncHistory();
            // and if new url wasn't set after sync
            if (!url.equals(customWebView.webHistory.getCurrentUrl()) && customWebView.isPageLoading) {
                // While a load is in progress, a url that sync could not match is swapped for the
                // custom history's current url before being reported.
                Logger2.infoWithVerbosity(AppUtils.formatTabId(customWebView.itemRes.id) + "PageFinished event was called with wrong url, changing from:" + url + " to: " + customWebView.webHistory.getCurrentUrl(), "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
                url = customWebView.webHistory.getCurrentUrl();
            }
        }

        // A finish with no load in progress is dropped, even though the history reconciliation
        // above has already run.
        if (!customWebView.isPageLoading) {
            Logger2.infoWithVerbosity(AppUtils.formatTabId(customWebView.itemRes.id) + "Page finish fired without started - ignore, url:" + url, "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
            return;
        }

        // The flag is cleared before notifying, so a second finish for the same load is ignored;
        // history is synced once more and the final url reported.
        customWebView.isPageLoading = false;
        customWebView.syncHistory();
        customWebView.onPageFinished(url, false);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        ((CustomWebView) webView).onNavigationStarted(url, favicon);
    }

    /**
     * The two error overloads feed different handlers: this one an ErrorDetails, the
     * WebResourceRequest one a ResourceErrorInfo.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        ((CustomWebView) webView).onReceivedError(new ErrorDetails(errorCode, description, failingUrl));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        ((CustomWebView) view).onReceivedHttpError(request, errorResponse);
    }

    /**
     * The CustomWebView decides the outcome, receiving proceed and cancel as callbacks.
     */
    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
        ((CustomWebView) webView).onSslError(error, handler::proceed, () -> handler.cancel());
    }

    /**
     * Returning null, as interceptRequest may, lets the WebView load the resource itself.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return ((CustomWebView) view).interceptRequest(view, request.getUrl().toString());
    }

    // Used only for android version >= N(24)
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return ((CustomWebView) view).handleExternalUrl(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        ((CustomWebView) view).onReceivedResourceError(new ResourceErrorInfo(request, error));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = ((CustomWebView) view).interceptRequest(view, url);
        return response != null ? response : super.shouldInterceptRequest(view, url);
    }

    /**
     * On N and later the WebResourceRequest overload checks external urls, so this overload checks
     * them only on earlier versions; true stops the WebView from loading the url.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? super.shouldOverrideUrlLoading(view, url) :
                (((CustomWebView) view).handleExternalUrl(url) || super.shouldOverrideUrlLoading(view, url));
    }
}
