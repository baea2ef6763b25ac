/*
 * Filters the download adapter's full list by name and installs the result as the displayed items.
 * On the platform Filter, matching runs on a worker thread and publishing runs on the UI thread,
 * so only publishResults changes what the list shows.
 */
package app.ui.adapter;

import android.widget.Filter;

import app.model.BrowserItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadFilter
extends Filter {

    public final DownloadAdapter adapter;

    @Override
    public Filter.FilterResults performFiltering(CharSequence charSequence) {
        List filtered;
        String query = charSequence.toString();
        ArrayList matches = new ArrayList();
        DownloadAdapter downloadAdapter = this.adapter;
        // The query is stored before matching, so the next bind highlights it.
        downloadAdapter.queryText = query;
        if (query.isEmpty()) {
            // An empty query restores the full list itself, headers included, rather than a copy.
            filtered = this.adapter.allItems;
        } else {
            Iterator<BrowserItem> iterator = this.adapter.allItems.iterator();
            while (iterator.hasNext()) {
                BrowserItem item = iterator.next();
                // Keeps only source 1 rows whose origin name contains the query, ignoring case;
                // headers are dropped. For example, "PDF" keeps a row named "report.pdf".
                if (item.source != 1 || !item.origin.name.toLowerCase().contains(query.toLowerCase())) continue;
                matches.add(item);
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

    public DownloadFilter(DownloadAdapter _lnkRVM) {
        this.adapter = _lnkRVM;
    }
}
