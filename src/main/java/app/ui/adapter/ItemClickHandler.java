/*
 * Forwards a tap on a download row to the adapter's clickListener, together with the item at the
 * holder's current position.
 */
package app.ui.adapter;

import android.view.View;

public final class ItemClickHandler implements android.view.View.OnClickListener {
    public final DownloadAdapter.DownloadHolder holder;


    public ItemClickHandler(DownloadAdapter.DownloadHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View p1) {
        // -1 is RecyclerView.NO_POSITION. Looking it up would throw, so a tap on a row without a
        // position, or with no listener set, is ignored.
        if ((this.holder.adapter.clickListener != null) && (this.holder.getAdapterPosition() != -1)) {
            BaseRecyclerAdapter adapter = this.holder.adapter;
            adapter.clickListener.onItemAction(p1, adapter.items.get(this.holder.getAdapterPosition()));
        }
    }
}
