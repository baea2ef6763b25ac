/*
 * Rx map step that groups the history list by label. It copies the entries in order and puts a
 * header SearchEntry, built from just the label, ahead of each run of entries whose label differs
 * from the one before, ignoring case.
 */
package app.ui.activity;

import app.model.SearchEntry;

import com.web.browser.ui.activity.HistoryActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public final class HistoryGroupingMapper implements Func1
{
    public final HistoryActivity activity;

    @Override
    public final Object call(Object o)
    {
        List historyList = (List) o;
        ArrayList<SearchEntry> grouped = new ArrayList<>(historyList.size());
        for(int i = 0; i < historyList.size(); i++)
        {
            SearchEntry entry = (SearchEntry) historyList.get(i);
            // a header entry is inserted before the first entry of each group
            if(i == 0)
            {
                grouped.add(new SearchEntry(entry.label));
            }
            else if(!grouped.isEmpty() && !grouped.get(grouped.size() - 1).label.equalsIgnoreCase(entry.label))
            {
                grouped.add(new SearchEntry(entry.label));
            }
            grouped.add(entry);
        }
        return grouped;
    }

    public HistoryGroupingMapper(HistoryActivity activity)
    {
        this.activity = activity;
    }
}
