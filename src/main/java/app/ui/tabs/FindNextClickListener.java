/*
 * Moves find-in-page to the next match in the current tab. The current WebView is reached through
 * the container's FindInPageSearch listener.
 */
package app.ui.tabs;

import android.view.View;
import android.webkit.WebView;

import app.log.Logger2;
import app.ui.activity.FindInPageSearch;

import com.web.browser.ui.widgets.AddressSearchViewContainer;

public final class FindNextClickListener implements View.OnClickListener {

    public final AddressSearchViewContainer addressSearchView;

    public FindNextClickListener(AddressSearchViewContainer addressSearchView) {
        this.addressSearchView = addressSearchView;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing beyond logging when no tab is current.
        Logger2.debugWithVerbosity("User in Find-in-Page mode presed Next", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        // actionListener must be a FindInPageSearch, or this cast throws ClassCastException.
        final WebView webView =
                ((FindInPageSearch) addressSearchView.actionListener).homeActivity.tabManager.currentWebView;
        if (webView != null) {
            // true searches forward among the matches the WebView found in its last find.
            webView.findNext(true);
        }
    }
}
