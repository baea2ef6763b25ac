/*
 * Forwards a long press on a download row to the adapter's longClickListener, together with the
 * row's item. It reports whether the press was handled.
 */
package app.ui.adapter;

import android.view.View;

public final class ItemLongClickHandler implements View.OnLongClickListener {
    public final DownloadAdapter.DownloadHolder holder;

    @Override
    public final boolean onLongClick(final View p1) {
        boolean returnValue = false;
        // A row without a position (-1, RecyclerView.NO_POSITION), or an adapter with no
        // long-click listener, returns false and leaves the press unhandled.
        if ((this.holder.adapter.longClickListener != null) && (this.holder.getAdapterPosition() != -1)) {
            BaseRecyclerAdapter adapter = this.holder.adapter;
            adapter.longClickListener.onItemAction(p1, adapter.items.get(this.holder.getAdapterPosition()));
            // true consumes the long press, so releasing the finger does not also deliver a normal
            // click.
            returnValue = true;
        }
        return returnValue;
    }

    public ItemLongClickHandler(DownloadAdapter.DownloadHolder p1) {
        super();
        this.holder = p1;
        return;
    }
}
