package app.ui.activity;

import android.view.View;

import com.web.browser.ui.activity.DownloadsActivity;

import app.ui.adapter.ItemCallback;
import app.model.BrowserItem;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

public final class DownloadLongPressListener implements ItemCallback
{
    public final DownloadsActivity activity;

    public DownloadLongPressListener(final DownloadsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemAction(final View view, final Object o)
    {
        // The adapter must supply a BrowserItem; any other type throws ClassCastException.
        final BrowserItem item = (BrowserItem) o;
        activity.eventTracker.trackAction(AnalyticsCategory.DOWNLOADS,
                                          AnalyticsEvent.DWNLD_LONG_PRESS);
        activity.confirmFileDelete(item);
    }
}
