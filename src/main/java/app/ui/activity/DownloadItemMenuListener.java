/*
 * Handles two buttons on a downloads row; any other view id does nothing. The menu button asks the
 * activity to confirm deleting the item. The cancel button cancels the download in DownloadService
 * by its id and URL, then turns the row into a missing-file entry with a broken-file icon and
 * refreshes it in place.
 */
package app.ui.activity;

import android.text.TextUtils;
import android.view.View;

import app.download.model.DownloadData;
import app.model.BrowserItem;
import app.ui.adapter.ItemActionListener;
import app.util.UrlUtils;

import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.DownloadsActivity;

import iron.web.jalepano.browser.R;

public final class DownloadItemMenuListener implements ItemActionListener
{
    public final DownloadsActivity activity;

    @Override
    public final void onItemAction(View view, Object object)
    {
        BrowserItem browserItem = (BrowserItem) object;
        if(view.getId() == R.id.downloadsItemMenu)
        {
            activity.confirmFileDelete(browserItem);
        }
        else if(view.getId() == R.id.downloadCancelBtn)
        {
            DownloadData dd = browserItem.origin;
            DownloadService.cancelDownload(dd.id, dd.url);

            // The item is rewritten in place: kind is set to 4 and id to the broken-file drawable.
            browserItem.kind = 4;
            browserItem.id = R.drawable.ic_broken_file_24dp;

            String host = UrlUtils.getHost2(dd.url);
            if(host == null)
            {
                host = activity.getString(R.string.unknown);
            }

            String title = activity.getString(R.string.file_missing);
            // The title becomes the file-missing text, " - ", then the host. An empty URL and a
            // URL with no host both end in the unknown string.
            browserItem.title = title + " - " + (TextUtils.isEmpty(dd.url) ? activity.getString(R.string.unknown) : host);
            int index = activity.adapter.items.indexOf(browserItem);
            // indexOf relies on the item's equals; if the row is no longer in the list, nothing is
            // refreshed.
            if(index != -1)
                activity.adapter.notifyItemChanged(index);
        }
    }

    public DownloadItemMenuListener(DownloadsActivity activity)
    {
        this.activity = activity;
    }
}
