/*
 * Lets the user allow a new tab that ad blocking held back. It cancels the blocked runnable posted
 * on the ad-block view, marks the new web view to ignore ad blocking and adds it to the tab
 * manager. Only after that does it resume and reload the view.
 */
package app.ui.tabs;

import android.view.View;

import app.log.Logger2;

import com.web.browser.ui.widgets.CustomAdBlockWebView;
import com.web.browser.ui.widgets.CustomWebView;

public final class AllowNewTabClickListener implements View.OnClickListener {

    public final CustomAdBlockWebView adBlockWebView;
    public final Runnable blockedRunnable;
    public final CustomWebView webView;

    public AllowNewTabClickListener(CustomAdBlockWebView adBlockWebView, Runnable blockedRunnable,
                                    CustomWebView webView) {
        this.adBlockWebView = adBlockWebView;
        this.blockedRunnable = blockedRunnable;
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {
        // Removing the posted runnable first keeps the blocked path from running after the user
        // has allowed the tab.
        adBlockWebView.removeCallbacks(blockedRunnable);

        // The url is read only for the log line.
        final String url = webView.getTabDataItem().urlState.url;
        Logger2.debugWithVerbosity("New Tab was allowed by User after AdBlocker blocked url:" + url, "AD_BLOCK",
                Logger2.LogVerbosity.DEFAULT);

        ((CustomAdBlockWebView) webView).setIgnoreAdBlock(true);
        // The view is registered with the tab manager before it resumes and reloads.
        adBlockWebView.tabManager.addTab(webView);

        webView.onResume();
        webView.reload();
    }
}
