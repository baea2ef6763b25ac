/*
 * Leaves find-in-page mode from its clear button. It empties the search field, clears the current
 * tab's highlighted matches when a tab exists, blanks the match counter and switches the address
 * bar back to normal mode.
 */
package app.ui.tabs;

import android.view.View;
import android.webkit.WebView;

import app.log.Logger2;
import app.ui.activity.FindInPageSearch;

import com.web.browser.ui.widgets.AddressSearchViewContainer;

public final class FindClearClickListener implements View.OnClickListener {

    public final AddressSearchViewContainer addressSearchView;

    public FindClearClickListener(AddressSearchViewContainer addressSearchView) {
        this.addressSearchView = addressSearchView;
    }

    @Override
    public final void onClick(View v) {
        addressSearchView.findTextField.setText("");
        final WebView currentWebView =
                ((FindInPageSearch) addressSearchView.actionListener).homeActivity.tabManager.currentWebView;
        // With no current web view, the field and counter are still cleared and the mode still
        // changes.
        if (currentWebView != null) {
            currentWebView.clearMatches();
        }
        addressSearchView.findCounter.setText("");
        Logger2.debugWithVerbosity("User quit the Find-in-Page mode use 'x' button", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        // The mode switch comes last, after the field, the matches and the counter are reset.
        addressSearchView.setMode(AddressSearchViewContainer.SearchMode.NORMAL_MODE);
    }
}
