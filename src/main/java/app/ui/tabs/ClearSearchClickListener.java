/*
 * Handles the clear button of the address bar in two steps. A tap on a non-empty field empties it.
 * A tap on an empty field restores the earlier text and leaves edit mode.
 */
package app.ui.tabs;

import android.text.TextUtils;
import android.view.View;

import com.web.browser.ui.widgets.AddressSearchViewContainer;

public final class ClearSearchClickListener implements android.view.View.OnClickListener {
    public final AddressSearchViewContainer container;

    public ClearSearchClickListener(AddressSearchViewContainer container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        AddressSearchViewContainer container = this.container;
        // In NORMAL_MODE the button does nothing.
        if (container.mode != AddressSearchViewContainer.SearchMode.NORMAL_MODE) {
            if (TextUtils.isEmpty(container.addressSearchView.getText().toString())) {
                container.restoreText();
                container.exitEditMode();
                return;
            }
            // The field is emptied but stays in edit mode, so the next tap takes the restore
            // branch.
            container.addressSearchView.setText("");
        }
    }
}
