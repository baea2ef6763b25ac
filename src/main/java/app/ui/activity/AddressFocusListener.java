/*
 * Keeps the address bar in step with its focus state. Gaining focus puts the bar into edit mode.
 * Losing focus puts the current page's URL back and hides the keyboard.
 */
package app.ui.activity;

import android.view.View;

import app.util2.AppUtils;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchView;
import com.web.browser.ui.widgets.CustomWebView;

public final class AddressFocusListener implements View.OnFocusChangeListener {
    public final HomeActivity activity;

    public AddressFocusListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A null current web view means no tab is open, so there is no text to select or URL to
        // restore.
        final CustomWebView webViewAtFront = activity.tabManager.currentWebView;
        if (hasFocus) {
            activity.addressBarContainer.enterEditMode();
            if (webViewAtFront != null) {
                ((AddressSearchView) v).selectAll();
            }
        } else {
            if (webViewAtFront != null) {
                activity.updateAddressBarText(webViewAtFront.getUrl());
                AppUtils.hideKeyboard(activity);
            }
        }
        // The gradient is hidden while editing and shown again otherwise; the refresh button is
        // updated on every focus change.
        activity.addressBarContainer.getGradientView().setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        activity.updateRefreshButton();
    }
}
