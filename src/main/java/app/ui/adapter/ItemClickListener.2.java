package app.ui.adapter;

import android.view.View;

public final class ItemClickListener implements android.view.View.OnClickListener {
    private final app.ui.adapter.TabListAdapter.TabViewHolder holder;

    ItemClickListener(TabListAdapter.TabViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View p1) {
    }
}
