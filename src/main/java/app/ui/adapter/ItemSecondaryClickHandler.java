/*
 * Forwards a tap on a second control of a history row to the adapter's menuClickListener rather
 * than its clickListener, passing the row's item.
 */
package app.ui.adapter;

import android.view.View;

public final class ItemSecondaryClickHandler implements android.view.View.OnClickListener {
    public final HistoryAdapter.HistoryHolder holder;

    @Override
    public final void onClick(final View p1) {
        // Skipped when no menuClickListener is set or the holder has no position (-1), since the
        // item lookup needs a valid index.
        if ((this.holder.adapter.menuClickListener != null) && (this.holder.getAdapterPosition() != -1)) {
            BaseRecyclerAdapter adapter = this.holder.adapter;
            adapter.menuClickListener.onItemAction(p1, adapter.items.get(this.holder.getAdapterPosition()));
        }
        return;
    }

    public ItemSecondaryClickHandler(HistoryAdapter.HistoryHolder p1) {
        super();
        this.holder = p1;
        return;
    }
}
