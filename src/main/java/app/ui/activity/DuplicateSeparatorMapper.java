package app.ui.activity;

import com.web.browser.ui.activity.DownloadsActivity;

import app.model.BrowserItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public final class DuplicateSeparatorMapper implements Func1
{
    public final DownloadsActivity activity;

    public DuplicateSeparatorMapper(final DownloadsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(final Object o)
    {
        final List<BrowserItem> items = (List<BrowserItem>) o;
        // The capacity is the input size; the added headers can make the list grow past it.
        final List<BrowserItem> entries = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++)
        {
            BrowserItem download = items.get(i);
            // A header item goes before the first entry and wherever the group key changes.
            final boolean insertSeparator;
            if (i == 0)
            {
                insertSeparator = true;
            }
            else if (!entries.isEmpty())
            {
                BrowserItem previousEntry = entries.get(entries.size() - 1);
                // The last entry is always the previous download, because a header is added before
                // its item; for urls "a", "A", "b" the result is header a, a, A, header b, b.
                insertSeparator = !previousEntry.url.equalsIgnoreCase(download.url);
            }
            else
            {
                insertSeparator = false;
            }
            if (insertSeparator)
            {
                entries.add(new BrowserItem(download.url));
            }
            entries.add(download);
        }
        return entries;
    }
}
