/*
 * Item click listener for the downloads list. The clicked object must be a BrowserItem, which is
 * passed to the activity's openFile; the view itself is ignored.
 */
package app.ui.activity;

import android.view.View;

import app.model.BrowserItem;
import app.ui.adapter.ItemActionListener;

import com.web.browser.ui.activity.DownloadsActivity;

public final class DownloadItemClickListener implements ItemActionListener
{
    public final DownloadsActivity activity;

    @Override
    public final void onItemAction(View view, Object object)
    {
        activity.openFile((BrowserItem) object);
    }

    public DownloadItemClickListener(DownloadsActivity activity)
    {
        this.activity = activity;
    }
}
