package app.ui.adapter;

import android.view.View;

import app.model.SuggestionItem;

/**
 * Forwards a click on a suggestion's arrow to the adapter's suggestion listener, if one is set
 */
public final class SuggestionClickListener implements View.OnClickListener {
    public final SearchController owner;
    public final SuggestionItem item;

    public SuggestionClickListener(SearchController owner, SuggestionItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        SearchController owner = this.owner;
        SuggestionItem item = this.item;
        // The item is fixed when this listener is created. getView creates a new one on every
        // bind, so the arrow always refers to the row's current item.
        ItemActionListener<SuggestionItem> listener = owner.onSuggestionClick;
        if (listener != null) {
            listener.onItemAction(v, item);
        }
    }
}
