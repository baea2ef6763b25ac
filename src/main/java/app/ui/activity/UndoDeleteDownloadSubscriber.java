/*
 * Subscriber for undoing a deleted download. When the store emits the restored DownloadData, it
 * relinks the item to it and puts the item back at its old position. It then notifies the adapter,
 * scrolls there, refreshes the empty view and tracks a restore event. On error it only logs, so
 * the item stays out of the list.
 */
package app.ui.activity;

import app.download.model.DownloadData;
import app.log.Logger2;
import app.model.BrowserItem;
import app.support.Helpers;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.LoggingSubscriber;

import com.web.browser.ui.activity.DownloadsActivity;

public class UndoDeleteDownloadSubscriber extends LoggingSubscriber
{
    public final DownloadsActivity activity;
    public final BrowserItem item;
    public final int position;

    public UndoDeleteDownloadSubscriber(DownloadsActivity activity, BrowserItem item, int position)
    {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onError(Throwable e)
    {
        Logger2.warnWithVerbosity(e, "Error to restore download data", "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public void onNext(Object o)
    {
        DownloadData data = (DownloadData) o;
        Logger2.debugWithVerbosity(Helpers.newBuilder("Undo delete download id:").append(data.id).toString(), "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        // origin is replaced so that later cancel or delete actions use the restored record.
        item.origin = data;
        // position must lie between 0 and the list size or add throws, and the insert and
        // notifyItemInserted must use the same index.
        activity.adapter.items.add(position, item);
        activity.adapter.notifyItemInserted(position);
        activity.layoutManager.scrollToPosition(position); // list scroll
        activity.updateEmptyView();
        activity.eventTracker.trackAction(AnalyticsCategory.DOWNLOADS, AnalyticsEvent.DWNLD_RESTORE);
    }
}
