/*
 * Receives the file a tab screenshot was written to: a non-null file has its image loader cache
 * entry cleared before the callback runs, so the callback sees the new image. A null file is
 * ignored, and errors are only logged with the tab id.
 */
package app.ui.tabs;

import app.log.Logger2;
import app.util.LoggingSubscriber;
import app.util2.AppUtils;

import com.web.browser.ui.widgets.CustomWebView;

import java.io.File;

import rx.functions.Action0;

/**
 * Screenshot save file subscriber
 */
public class ScreenshotFileSubscriber extends LoggingSubscriber<File> {

    public final CustomWebView webView;
    public final Action0 callback;

    public ScreenshotFileSubscriber(CustomWebView webView, Action0 callback) {
        this.webView = webView;
        this.callback = callback;

    }

    @Override
    public void onError(Throwable e) {
        Logger2.warnWithDetails(AppUtils.formatTabId(webView.itemRes.id) + "Error save screenshot file:" + e.getMessage(), "TAB");
    }

    @Override
    public void onNext(File file) {
        if (file != null) {
            webView.imageLoader.clearCacheFile(file);
            callback.call();
        }
    }

}
