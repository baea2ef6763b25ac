/*
 * Keeps a reference to the home activity as an AddressSearchView.OnKeyCustomListener; the class
 * body adds only that field.
 */
package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchView;

public class AddressSearchListener implements AddressSearchView.OnKeyCustomListener {

    public final HomeActivity homeActivity;

    public AddressSearchListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }
}
