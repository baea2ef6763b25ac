/*
 * A filter that decides, for each emitted bitmap, whether work for a URL goes ahead on a given web
 * view.
 */
package app.browser.handlers;

import android.graphics.Bitmap;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Func1;

public final class WebViewUrlFilter implements Func1<Bitmap, Boolean> {

    public final CustomWebView webView;
    public final String url;

    public WebViewUrlFilter(final CustomWebView webView, final String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public Boolean call(final Bitmap bitmap) {
        // The bitmap is ignored; the value passes only while the web view's urlTracker does not
        // contain url.
        return !webView.urlTracker.contains(url);
    }
}
