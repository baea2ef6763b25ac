/*
 * Lets the user override an ad-block stop for a url. Each branch sets the web view to ignore ad
 * blocking before it navigates. Only a parent id of -1 takes the history path, which goes forward
 * or reloads; any other parent id reloads the tab.
 */
package app.ui.tabs;

import android.view.View;

import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.ui.widgets.CustomAdBlockWebView;

public final class AllowLinkClickListener implements View.OnClickListener {

    public final CustomAdBlockWebView adBlockWebView;
    public final String url;

    public AllowLinkClickListener(CustomAdBlockWebView adBlockWebView, String url) {
        this.adBlockWebView = adBlockWebView;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        final long parentId = adBlockWebView.getParentId();

        if (parentId == -1L) {
            if (adBlockWebView.canGoForward()) {
                Logger2.debugWithVerbosity(Helpers.concatStrings("Allowed go to next link by User after AdBlocker blocked url:", url),
                        "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
                // The flag is set before goForward, so it is already in place when the navigation
                // starts.
                adBlockWebView.setIgnoreAdBlock(true);
                adBlockWebView.goForward();
            } else {
                // With no forward entry, the current page is reloaded instead.
                Logger2.warnWithDetails("Allowed go to next link by User but next link unavailable so just refresh " +
                        "after AdBlocker blocked url:" + url, "AD_BLOCK");
                adBlockWebView.setIgnoreAdBlock(true);
                adBlockWebView.reload();
            }
        } else {
            Logger2.debugWithVerbosity(Helpers.concatStrings("Allowed Tab loading by User after AdBlocker blocked url:", url),
                    "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
            // A tab with a parent skips the history check and always reloads.
            adBlockWebView.setIgnoreAdBlock(true);
            adBlockWebView.reload();
        }
    }
}
