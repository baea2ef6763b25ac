/*
 * Adapts a web view's screenshot capture for one fixed URL into an Rx Func1.
 */
package app.ui.tabs;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Func1;

public final class ScreenshotCaptureFunc implements Func1 {
    public final CustomWebView webView;
    public final String url;

    @Override
    public final Object call(Object obj) {
        // The incoming argument is ignored; each call runs captureScreenshot with the stored URL.
        return this.webView.captureScreenshot(this.url);
    }

    public ScreenshotCaptureFunc(CustomWebView customWebView, String url) {
        this.webView = customWebView;
        this.url = url;
    }
}
