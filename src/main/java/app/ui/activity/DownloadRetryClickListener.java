package app.ui.activity;

import android.view.View;

import com.web.browser.ui.activity.DownloadsActivity;

import app.download.model.DownloadData;
import app.model.BrowserItem;

import rx.android.schedulers.AndroidSchedulers;

public final class DownloadRetryClickListener implements View.OnClickListener
{
    public final DownloadsActivity activity;
    /**
     * The record is inserted exactly as it was captured; it is not rebuilt at click time.
     */
    public final DownloadData downloadKey;
    public final BrowserItem item;
    /**
     * Captured when the listener is built and never recomputed, so it can be stale if the list
     * changed before the click.
     */
    public final int position;

    public DownloadRetryClickListener(final DownloadsActivity activity,
                                      final DownloadData downloadKey,
                                      final BrowserItem item,
                                      final int position)
    {
        this.activity = activity;
        this.downloadKey = downloadKey;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(final View v)
    {
        // The position is the one captured when this listener was created. The result goes to
        // UndoDeleteDownloadSubscriber along with the item.
        activity.downloadRepo.insertDownload(downloadKey)
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(new UndoDeleteDownloadSubscriber(activity, item, position));
    }
}
