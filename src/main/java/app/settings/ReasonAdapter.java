/*
 * Suggestion adapter for report reasons. Its filter always answers with allItems, so the reason
 * dropdown lists every choice whatever the user types. ReportFragment passes the same list as both
 * the displayed items and allItems.
 */
package app.settings;

import android.content.Context;
import android.widget.Filter;

import app.model.KeyValue;
import app.model.LabeledItem;
import app.ui.adapter.SuggestionAdapter;

import java.util.List;

public class ReasonAdapter extends SuggestionAdapter<LabeledItem<KeyValue>> {
    public final List<LabeledItem<KeyValue>> allItems;

    public ReasonAdapter(
        final ReportFragment reportFragment,
        final Context context,
        final int layoutId,
        final List<LabeledItem<KeyValue>> items,
        final List<LabeledItem<KeyValue>> allItems) {
        super(context, layoutId, items);
        this.allItems = allItems;
    }

    /** {@inheritDoc} */
    @Override
    public Filter getFilter() {
        return new ReasonFilter(this);
    }
}
