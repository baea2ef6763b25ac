/*
 * Click listener for a tab row. It passes the tab at the holder's current position to the
 * adapter's clickListener.
 */
package app.ui.adapter;

import android.view.View;

/**
 * Forwards a click on a tab item to the adapter's click listener
 */
public final class ItemCheckedClickListener implements View.OnClickListener {
    public final TabListAdapter.TabViewHolder holder;
    public ItemCheckedClickListener(TabListAdapter.TabViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        TabListAdapter.TabViewHolder holder = this.holder;
        // Skips the click when no listener is set, when the position is -1, or when the position
        // is beyond the list after a removal.
        if (holder.adapter.clickListener != null && holder.getAdapterPosition() != -1 && holder.adapter.items.size() > holder.getAdapterPosition()) {
            holder.adapter.clickListener.onItemAction(v, holder.adapter.items.get(holder.getAdapterPosition()));
        }
    }
}
