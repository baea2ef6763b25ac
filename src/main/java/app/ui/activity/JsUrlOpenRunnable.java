/*
 * Runnable that opens its URL through the bridge's home view with openOrSwitchTab, tagging the
 * source as "js_url_open".
 */
package app.ui.activity;

import com.web.browser.ui.activity.WebViewHomeBridge;

public final class JsUrlOpenRunnable implements Runnable {

    public final WebViewHomeBridge webViewBridge;
    public final String url;

    public JsUrlOpenRunnable(WebViewHomeBridge webViewBridge, String url) {
        this.webViewBridge = webViewBridge;
        this.url = url;
    }

    @Override
    public final void run() {

        this.webViewBridge.homeView.openOrSwitchTab(this.url, "js_url_open");
    }
}
