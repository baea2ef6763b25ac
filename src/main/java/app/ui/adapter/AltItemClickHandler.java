/*
 * Forwards a tap on a history row to the adapter's clickListener, together with the item at the
 * holder's current position.
 */
package app.ui.adapter;

import android.view.View;

public final class AltItemClickHandler implements android.view.View.OnClickListener {
    public final HistoryAdapter.HistoryHolder holder;


    public AltItemClickHandler(HistoryAdapter.HistoryHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View p1) {
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row is not bound to a
        // position, and items.get(-1) would throw, so such taps are dropped.
        if ((this.holder.adapter.clickListener != null) && (this.holder.getAdapterPosition() != -1)) {
            BaseRecyclerAdapter adapter = this.holder.adapter;
            adapter.clickListener.onItemAction(p1, adapter.items.get(this.holder.getAdapterPosition()));
        }
    }
}
