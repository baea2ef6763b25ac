package app.settings;

import android.widget.Filter;

import java.util.List;

/**
 * A minimal implementation of a list filter:
 * the report reason always displays the full list of choices.
 */
public class ReasonFilter extends Filter {
    public final ReasonAdapter adapter;

    public ReasonFilter(final ReasonAdapter reasonAdapter) {
        adapter = reasonAdapter;
    }

    @Override
    public FilterResults performFiltering(final CharSequence key) {
        final FilterResults results = new FilterResults();

        final List<?> allItems = adapter.allItems;
        results.values = allItems;
        results.count = allItems.size();

        return results;
    }

    @Override
    public void publishResults(final CharSequence key, final FilterResults results) {
        // results is not applied to the adapter, so the shown items stay as built, and only a
        // redraw is triggered.
        adapter.notifyDataSetChanged();
    }
}
