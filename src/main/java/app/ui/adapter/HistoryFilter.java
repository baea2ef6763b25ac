/*
 * Filters the history adapter's full list by title or URL and publishes the matches as the
 * displayed items. Matching runs on the filter's worker thread, while publishResults swaps the
 * list and redraws on the UI thread.
 */
package app.ui.adapter;

import android.widget.Filter;

import app.model.SearchEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryFilter
extends Filter {

    public final HistoryAdapter adapter;

    @Override
    public Filter.FilterResults performFiltering(CharSequence charSequence) {
        List filtered;
        String query = charSequence.toString();
        ArrayList matches = new ArrayList();
        HistoryAdapter historyAdapter = this.adapter;
        // Stored first so that rows rebound after publishing highlight the same text.
        historyAdapter.queryText = query;
        if (query.isEmpty()) {
            // An empty query shows the whole list, headers included, as the same list object.
            filtered = this.adapter.allItems;
        } else {
            Iterator<SearchEntry> iterator = this.adapter.allItems.iterator();
            while (iterator.hasNext()) {
                SearchEntry entry = iterator.next();
                // Keeps kind 1 entries whose title or URL contains the query, ignoring case. For
                // example, "news" keeps an entry titled "Morning News"; header entries are always
                // skipped.
                if (entry.kind != 1 || !entry.title.toLowerCase().contains(query.toLowerCase()) && !entry.url.toLowerCase().contains(query.toLowerCase())) continue;
                matches.add(entry);
            }
            filtered = matches;
        }
        Filter.FilterResults results = new Filter.FilterResults();
        results.count = filtered.size();
        results.values = filtered;
        return results;
    }

    @Override
    public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        this.adapter.items = (ArrayList)filterResults.values;
        this.adapter.notifyDataSetChanged();
    }

    public HistoryFilter(HistoryAdapter _lnkRVM) {
        this.adapter = _lnkRVM;
    }
}
