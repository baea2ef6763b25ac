/*
 * Copies a chosen suggestion into the report form: the item's KeyValue value goes to the
 * description label, and its label goes to the reason input.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.ui.adapter.SuggestionAdapter;
import app.model.KeyValue;
import app.model.LabeledItem;

public final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    public final ReportFragment suggestionsView;

    public SuggestionItemClickListener(ReportFragment suggestionsView) {
        this.suggestionsView = suggestionsView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ReportFragment suggestionsView = this.suggestionsView;
        suggestionsView.getClass();
        // Reads the adapter's items list by position, so the adapter must be a SuggestionAdapter
        // whose items are LabeledItem<KeyValue>.
        LabeledItem<KeyValue> item = (LabeledItem) ((SuggestionAdapter) parent.getAdapter()).items.get(position);
        suggestionsView.descriptionLabel.setText(item.value.value);
        suggestionsView.reasonInput.setText(item.label);
    }
}
