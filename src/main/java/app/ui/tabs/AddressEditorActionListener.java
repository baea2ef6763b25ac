package app.ui.tabs;

import android.view.KeyEvent;
import android.widget.TextView;

import app.ui.activity.AddressSearchListener;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchView;

public final class AddressEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    public final AddressSearchView addressView;

    public AddressEditorActionListener(AddressSearchView addressView) {
        this.addressView = addressView;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        AddressSearchView addressSearchView = this.addressView;
        switch (i) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (addressSearchView.keyListener != null) {
                    String query = addressSearchView.getText().toString();
                    HomeActivity homeActivity = ((AddressSearchListener) addressSearchView.keyListener).homeActivity;
                    homeActivity.processUserInput(query);
                }
                return true;
            default:
                return false;
        }
    }
}
