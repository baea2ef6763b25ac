/*
 * Final step of saving a tab screenshot: on success it clears the image loader's cache for the
 * file, passes the tab id to the tab manager's tabs view when one exists, and logs the file name.
 * A null file or an error is only logged as a warning with the tab id.
 */
package app.ui.tabs;

import app.browser.handlers.TabManager.TabWebClientListener;
import app.log.Logger2;
import app.settings.TabsFragment;
import app.util.LoggingSubscriber;
import app.util2.AppUtils;
import app.webclient.WebClientListener;

import com.web.browser.ui.widgets.CustomWebView;

import java.io.File;

/**
 * Screenshot save subscriber
 */
public class ScreenshotSaveSubscriber extends LoggingSubscriber<File> {

    public final CustomWebView webView;
    public final String path;

    public ScreenshotSaveSubscriber(final CustomWebView webView, final String path) {
        this.webView = webView;
        this.path = path;
    }

    @Override
    public void onError(Throwable error) {
        Logger2.warnWithDetails(AppUtils.formatTabId(webView.itemRes.id) + "Failed to save Screenshot, error:" + error.toString(), "TAB");
    }

    @Override
    public void onNext(File file) {
        if (file != null) {
            webView.imageLoader.clearCacheFile(file);
            WebClientListener webClientListener = webView.getWebClientListener();
            long tabId = webView.itemRes.id;
            // Both casts require the tab's listener to be a TabWebClientListener and the tabs view
            // a TabsFragment; the call passes the tab id with 0, the same method that progress
            // updates call with the current percent.
            PlainMarker tabsView = ((TabWebClientListener) webClientListener).getTabManager().tabsView;
            if (tabsView != null) {
                ((TabsFragment) tabsView).showMoveTabDialog(tabId, 0);
            }
            String message = AppUtils.formatTabId(webView.itemRes.id) + "Screenshot saved to file:" + file.getName();
            Logger2.debugWithVerbosity(message, "TAB", Logger2.LogVerbosity.DEFAULT);
        } else {
            Logger2.warnWithDetails(AppUtils.formatTabId(webView.itemRes.id) + "Page loaded but rendered single color page, lading might have failed", "TAB");
        }
    }

}
