/*
 * JavaScript bridge for the home page: the page calls finishIntegrityCheck once it has shown, and
 * the bridge cancels the Rx subscriptions held by homeView2 and logs success. Everything else
 * comes from WebViewHomeBridge, which gets the second view and the callbacks.
 */
package app.ui.tabs;

import android.webkit.JavascriptInterface;

import app.log.Logger2;
import app.ui.activity.WebViewHomeCallbacks;

import com.web.browser.ui.activity.WebViewHomeBridge;
import com.web.browser.ui.widgets.HomePageWebView;

/**
 * JS bridge to receive callbacks from HomePage page
 */
public class HomePageIntegrityBridge extends WebViewHomeBridge {

    public final HomePageWebView homeView2;

    public HomePageIntegrityBridge(final HomePageWebView homeView2, final HomePageWebView webView, final WebViewHomeCallbacks webViewCallbacks) {
        super(webView, webViewCallbacks);
        this.homeView2 = homeView2;
    }

    /**
     * HomePage was loaded and was shown without issues
     */
    @JavascriptInterface
    @Override
    public boolean finishIntegrityCheck() {
        // The check avoids a second unsubscribe, clear then empties the holder, and the page gets
        // true back in both cases.
        if (!homeView2.subscriptions.isUnsubscribed()) {
            homeView2.subscriptions.unsubscribe();
            homeView2.subscriptions.clear();
        }
        Logger2.debugWithVerbosity("HomePage integrity check is successful", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
        return true;
    }
}
