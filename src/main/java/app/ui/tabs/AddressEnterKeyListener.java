/*
 * Sends the address field's text to HomeActivity.processUserInput when the Enter key is released.
 * It reaches the activity through the view's AddressSearchListener.
 */
package app.ui.tabs;

import android.view.KeyEvent;
import android.view.View;

import app.ui.activity.AddressSearchListener;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchView;

public final class AddressEnterKeyListener implements android.view.View.OnKeyListener {
    public final AddressSearchView addressView;

    public AddressEnterKeyListener(AddressSearchView addressView) {
        this.addressView = addressView;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        AddressSearchView addressSearchView = this.addressView;
        // Only Enter is handled. Every other key returns false and reaches the field as usual.
        if (i == KeyEvent.KEYCODE_ENTER) {
            if (addressSearchView.keyListener != null) {
                String query = addressSearchView.getText().toString();
                HomeActivity homeActivity = ((AddressSearchListener) addressSearchView.keyListener).homeActivity;
                // Enter's down and up events are both consumed, but input is sent only on
                // ACTION_UP, so one press navigates once.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    homeActivity.processUserInput(query);
                }
                return true;
            }
        }
        // With no keyListener, Enter is not consumed either.
        return false;
    }
}
