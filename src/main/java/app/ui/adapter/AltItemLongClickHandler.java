/*
 * Forwards a long press on a history row to the adapter's longClickListener, together with the
 * row's item. It reports whether the press was handled.
 */
package app.ui.adapter;

import android.view.View;

public final class AltItemLongClickHandler implements View.OnLongClickListener {
    public final HistoryAdapter.HistoryHolder holder;

    @Override
    public final boolean onLongClick(final View p1) {
        boolean returnValue = false;
        // -1 is RecyclerView.NO_POSITION. A row without a position, or an adapter without a
        // listener, leaves the press unhandled.
        if ((this.holder.adapter.longClickListener != null) && (this.holder.getAdapterPosition() != -1)) {
            BaseRecyclerAdapter adapter = this.holder.adapter;
            adapter.longClickListener.onItemAction(p1, adapter.items.get(this.holder.getAdapterPosition()));
            // Returning true marks the long press as consumed, so the view does not also fire a
            // click on release.
            returnValue = true;
        }
        return returnValue;
    }

    public AltItemLongClickHandler(HistoryAdapter.HistoryHolder p1) {
        super();
        this.holder = p1;
        return;
    }
}
