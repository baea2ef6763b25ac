/*
 * Click listener for a tab row's menu control. It passes the tab at the holder's current position
 * to the adapter's menuClickListener.
 */
package app.ui.adapter;

import android.view.View;

/**
 * Forwards a click on a tab item to the adapter's menu click listener
 */
public final class ItemClickListener implements View.OnClickListener {
    public final TabListAdapter.TabViewHolder holder;
    public ItemClickListener(TabListAdapter.TabViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        TabListAdapter.TabViewHolder holder = this.holder;
        // Uses the same guards as the row click: a listener must be set and the position must be a
        // valid index into items.
        if (holder.adapter.menuClickListener != null && holder.getAdapterPosition() != -1 && holder.adapter.items.size() > holder.getAdapterPosition()) {
            holder.adapter.menuClickListener.onItemAction(v, holder.adapter.items.get(holder.getAdapterPosition()));
        }
    }
}
