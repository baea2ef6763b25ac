package app.ui.activity;

import com.web.browser.ui.activity.DownloadsActivity;

import app.download.model.DownloadData;

import rx.functions.Func1;

/**
 * Maps each DownloadData to a list item by calling activity.buildListItem.
 */
public final class DownloadItemMapFunc implements Func1
{
    public final DownloadsActivity activity;

    public DownloadItemMapFunc(final DownloadsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(final Object o)
    {
        final DownloadData downloadData = (DownloadData) o;
        return activity.buildListItem(downloadData);
    }
}
