/*
 * Forwards a click on a download row's menu button to the adapter's menu callback, passing the
 * item at the holder's current position.
 */
package app.ui.adapter;

import android.view.View;

public final class DownloadMenuClickListener
implements View.OnClickListener {

    public final DownloadAdapter.DownloadHolder holder;

    @Override
    public final void onClick(View view) {
        DownloadAdapter.DownloadHolder downloadHolder;
        downloadHolder = this.holder;
        // Ignored if no menu callback is set or if the holder has no adapter position (-1), as
        // during removal.
        if (downloadHolder.adapter.menuClickListener == null || downloadHolder.getAdapterPosition() == -1) {
            return;
        }
        downloadHolder.adapter.menuClickListener.onItemAction(view, downloadHolder.adapter.items.get(downloadHolder.getAdapterPosition()));
    }

    public DownloadMenuClickListener(DownloadAdapter.DownloadHolder _lnkViewHolder) {
        this.holder = _lnkViewHolder;
    }
}
