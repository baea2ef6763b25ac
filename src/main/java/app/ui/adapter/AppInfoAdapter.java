/*
 * Lists app entries in a RecyclerView, with an icon and a label in one row layout. Each row's
 * click handler checks that its adapter position is still valid and then passes the matching
 * AppInfo to the adapter's clickListener, if one is set.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppInfo;

import iron.web.jalepano.browser.R;

/**
 * RecyclerView adapter listing app info items with icon and label
 */
public final class AppInfoAdapter extends BaseRecyclerAdapter<AppInfo, RecyclerView.ViewHolder> {
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // onCreateViewHolder only ever creates AppInfoViewHolder, so this cast always holds.
    AppInfoViewHolder viewHolder = (AppInfoViewHolder) holder;
    viewHolder.label.setText(items.get(position).label);
    viewHolder.icon.setImageDrawable(items.get(position).icon);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app_info, parent, false);
    return new AppInfoViewHolder(view);
  }

  public final class AppInfoViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView label;
    public AppInfoViewHolder(View rootView) {
      super(rootView);
      View iconView = rootView.findViewById(R.id.appInfoIcon);
        icon = (ImageView) iconView;
        View itemView2 = itemView;
        // The row is not yet attached when the holder is built, so getRootView returns the row
        // itself and the label is found inside it.
        View labelView = itemView2.getRootView().findViewById(R.id.appInfoLabel);
        label = (TextView) labelView;
      rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          // This rejects -1 and any position past the end of the list, which can happen when a
          // click arrives just after items were removed.
          if (getAdapterPosition() != -1 && items.size() > getAdapterPosition()) {
            BaseRecyclerAdapter outer = getOuter();
            ItemActionListener listener = outer.clickListener;
            if (listener != null) {
              listener.onItemAction(v, outer.items.get(getAdapterPosition()));
            }
          }
        }
      });
    }

    /**
     * Gives the click handler the enclosing adapter, so it reads the current clickListener and
     * items at click time.
     */
    final AppInfoAdapter getOuter() {
      return AppInfoAdapter.this;
    }
  }
}
