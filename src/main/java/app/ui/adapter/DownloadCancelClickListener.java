/*
 * Forwards a click on a download's cancel button to the adapter's menu callback, passing the item
 * at the holder's position. The menu button uses the same callback; both pass the clicked view
 * along with the item.
 */
package app.ui.adapter;

import android.view.View;

public final class DownloadCancelClickListener
implements View.OnClickListener {

    public final DownloadAdapter.DownloadHolder holder;

    @Override
    public final void onClick(View view) {
        DownloadAdapter.DownloadHolder downloadHolder;
        downloadHolder = this.holder;
        // Nothing happens if that callback is missing or the holder has lost its position (-1).
        if (downloadHolder.adapter.menuClickListener == null || downloadHolder.getAdapterPosition() == -1) {
            return;
        }
        downloadHolder.adapter.menuClickListener.onItemAction(view, downloadHolder.adapter.items.get(downloadHolder.getAdapterPosition()));
    }

    public DownloadCancelClickListener(DownloadAdapter.DownloadHolder _lnkViewHolder) {
        this.holder = _lnkViewHolder;
    }
}
