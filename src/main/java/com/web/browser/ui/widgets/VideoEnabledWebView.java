package com.web.browser.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.ui.tabs.FullscreenVideoChromeClient;
import app.ui.tabs.HideCustomViewRunnable;

/**
 * WebView that knows its full-screen video chrome client: it keeps the client given to
 * setWebChromeClient and exposes a javascript bridge through which a page can tell that the
 * full-screen video has ended, which leaves the full-screen mode.
 */
public class VideoEnabledWebView extends WebView {

    /** Name of the javascript bridge object. */
    public static final String JS_INTERFACE_NAME = "_VideoEnabledWebView";

    /** The full-screen video chrome client set on this view, null until one is set. */
    public FullscreenVideoChromeClient customViewCallback;

    public boolean addedJavascriptInterface;

    /** Javascript bridge: the page calls notifyVideoEnd() when the video ends. */
    public static class ChromeClient {

        public final VideoEnabledWebView outer;

        public ChromeClient(VideoEnabledWebView outer) {
            this.outer = outer;
        }

        @JavascriptInterface
        public void notifyVideoEnd() {
            // Called on a javascript thread: hide the custom view on the main thread.
            new Handler(Looper.getMainLooper()).post(new HideCustomViewRunnable(this));
        }
    }

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof FullscreenVideoChromeClient) {
            customViewCallback = (FullscreenVideoChromeClient) client;
        }
        super.setWebChromeClient(client);
        addJavascriptInterface();
    }

    private void addJavascriptInterface() {
        if (!addedJavascriptInterface) {
            addJavascriptInterface(new ChromeClient(this), JS_INTERFACE_NAME);
            addedJavascriptInterface = true;
        }
    }
}
