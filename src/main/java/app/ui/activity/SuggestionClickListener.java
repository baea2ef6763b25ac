/*
 * Handles a tap on a suggestion's arrow. It logs the suggestion text and provider and tracks
 * ADDR_SUGGEST_ARROW. It then copies the text into the address bar for further editing, without
 * opening it.
 */
package app.ui.activity;

import android.view.View;

import app.log.Logger2;
import app.model.SuggestionItem;
import app.ui.adapter.ItemActionListener;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity;

public final class SuggestionClickListener implements ItemActionListener {

    public final HomeActivity homeActivity;

    public SuggestionClickListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onItemAction(View view, Object obj) {

        HomeActivity homeActivity = this.homeActivity;
        SuggestionItem suggestion = (SuggestionItem) obj;
        String message = "User pressed on suggestion item: \"" + suggestion.getText() + "\", provider: " + suggestion.getProvider();
        Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        homeActivity.eventTracker.trackAction(AnalyticsCategory.ADDRESSBAR, AnalyticsEvent.ADDR_SUGGEST_ARROW);
        homeActivity.addressBarContainer.setText(suggestion.getText());
        // Places the caret at the length returned by getAddressText(), read after the new text is
        // set, so typing continues at the end.
        homeActivity.addressBarContainer.getAddressSearchView().setSelection(homeActivity.getAddressText().length());
    }
}
