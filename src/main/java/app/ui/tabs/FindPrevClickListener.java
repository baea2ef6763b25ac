/*
 * On a click of the prev button, moves find-in-page to the previous match in the current tab and
 * logs the press.
 */
package app.ui.tabs;

import android.view.View;
import android.webkit.WebView;

import app.log.Logger2;
import app.ui.activity.FindInPageSearch;

import com.web.browser.ui.widgets.AddressSearchViewContainer;

public final class FindPrevClickListener implements android.view.View.OnClickListener {
    public final AddressSearchViewContainer container;

    @Override
    public final void onClick(View view) {
        WebView v = ((FindInPageSearch) this.container.actionListener).homeActivity.tabManager.currentWebView;
        if (v != null) {
            // findNext(false) searches backwards. With no current tab nothing moves, but the press
            // is still logged.
            v.findNext(false);
        }
        Logger2.debugWithVerbosity("User in Find-in-Page mode presed Prev", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
    }

    public FindPrevClickListener(AddressSearchViewContainer container) {
        this.container = container;
    }
}
