/*
 * Turns a keyboard action in the address field into a navigation request. GO, SEARCH, SEND, NEXT
 * and DONE all send the field's current text to processUserInput of the HomeActivity held by the
 * view's AddressSearchListener.
 */
package app.ui.tabs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                // The action is consumed even when no keyListener is set, so the editor's default
                // handling for it does not run.
                if (addressSearchView.keyListener != null) {
                    String query = addressSearchView.getText().toString();
                    // keyListener must be an AddressSearchListener, or this cast throws
                    // ClassCastException.
                    HomeActivity homeActivity = ((AddressSearchListener) addressSearchView.keyListener).homeActivity;
                    homeActivity.processUserInput(query);
                }
                return true;
            default:
                // Any other action id returns false and gets the editor's default handling.
                return false;
        }
    }
}
