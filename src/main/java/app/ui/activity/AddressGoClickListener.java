/*
 * Handles a tap on the address bar's go button. It reads the current text of the address search
 * view and passes it to the home activity's processUserInput, then logs the action under the
 * USER_ACTION tag.
 */
package app.ui.activity;

import android.view.View;

import app.log.Logger2;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity;

public final class AddressGoClickListener implements View.OnClickListener {

    public final HomeActivity homeActivity;

    public AddressGoClickListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onClick(View v) {

        HomeActivity homeActivity = this.homeActivity;
        // The text is read when the tap happens, so whatever the field holds then is passed on as
        // is.
        String input = homeActivity.addressBarContainer.getAddressSearchView()
                .getText().toString();
        AnalyticsEvent analyticsEvent = AnalyticsEvent.ADDR_OPEN_URL;
        homeActivity.processUserInput(input);
        Logger2.infoWithVerbosity("User pressed the \"go\" button in Address bar edit mode",
                "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
    }
}
