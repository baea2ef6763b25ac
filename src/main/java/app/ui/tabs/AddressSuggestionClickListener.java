/*
 * Handles a tap on an address-bar suggestion. It logs an ADDRESSBAR action named by the item's
 * type, opens the item's url in the HomeActivity, and then leaves address edit mode. The activity
 * is reached through the view's AddressSearchListener.
 */
package app.ui.tabs;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.model.SuggestionItem;
import app.ui.activity.AddressSearchListener;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchView;

public final class AddressSuggestionClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final AddressSearchView addressView;

    public AddressSuggestionClickListener(AddressSearchView addressView) {
        this.addressView = addressView;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        AddressSearchView addressSearchView = this.addressView;
        // The adapter must hold SuggestionItem objects at this index, or the cast throws.
        SuggestionItem item = (SuggestionItem) adapterView.getAdapter().getItem(i);
        // Nothing happens when no keyListener is set or the suggestion has a null or empty url.
        // The field stays in edit mode then.
        if (addressSearchView.keyListener != null) {
            AddressSearchListener listener = (AddressSearchListener) addressSearchView.keyListener;
            if (!TextUtils.isEmpty(item.getUrl())) {
                AnalyticsEvent event = item.getType();
                listener.homeActivity.eventTracker.trackAction(AnalyticsCategory.ADDRESSBAR, event);
                HomeActivity homeActivity = listener.homeActivity;
                // The event's lowercase name goes to openUrl as its second argument.
                homeActivity.openUrl(item.getUrl(), event.nameWithLowCase(), false);
                // Edit mode is left only after openUrl returns.
                listener.homeActivity.addressBarContainer.exitEditMode();
            }
        }
    }
}
