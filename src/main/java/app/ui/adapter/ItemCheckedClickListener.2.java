package app.ui.adapter;

import android.view.View;

public final class ItemCheckedClickListener implements android.view.View.OnClickListener {
    private final app.ui.adapter.TabListAdapter.TabViewHolder holder;
    ItemCheckedClickListener(TabListAdapter.TabViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(final View p1) {
        return;
    }
}
