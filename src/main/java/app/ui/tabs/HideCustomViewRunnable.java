/*
 * Runnable that asks the owner's outer view for its custom view callback and hides the custom view
 * through it. When that callback is null, it does nothing.
 */
package app.ui.tabs;

import com.web.browser.ui.widgets.VideoEnabledWebView;

public final class HideCustomViewRunnable implements Runnable {

    public final VideoEnabledWebView.ChromeClient owner;

    public HideCustomViewRunnable(VideoEnabledWebView.ChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final FullscreenVideoChromeClient customViewCallback = owner.outer.customViewCallback;
        if (customViewCallback != null) {
            customViewCallback.onHideCustomView();
        }
    }
}
