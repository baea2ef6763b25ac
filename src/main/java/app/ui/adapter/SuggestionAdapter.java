/*
 * List adapter that shows each item's label in one TextView, for both the closed view and the
 * drop-down rows. Both paths inflate layoutResId on first use and keep a TitleHolder in the view's
 * tag, so reused views skip the view lookup.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.LabeledItem;

import iron.web.jalepano.browser.R;

import java.util.List;

public class SuggestionAdapter<T extends LabeledItem>
extends BaseListAdapter<T> {

    public SuggestionAdapter(Context _ctx, int _id, List<T> _list) {
        super(_ctx, _id, _list);
    }

    /**
     * Renders the same way as getView. Items are read from the adapter's own list, so the position
     * must be below its size.
     */
    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        TitleHolder titleHolder;
        if (view == null) {
            view = LayoutInflater.from(this.getContext()).inflate(this.layoutResId, null);
            titleHolder = new TitleHolder(view);
            view.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder)view.getTag();
        }
        titleHolder.titleView.setText(((LabeledItem)this.items.get(position)).label);
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TitleHolder titleHolder;
        if (view == null) {
            view = LayoutInflater.from(this.getContext()).inflate(this.layoutResId, null);
            titleHolder = new TitleHolder(view);
            view.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder)view.getTag();
        }
        titleHolder.titleView.setText(((LabeledItem)this.items.get(position)).label);
        return view;
    }

    /**
     * Caches the title view found by id in the row layout. The layout must contain
     * list_item_title, or titleView is null.
     */
    public class TitleHolder {
        public final TextView titleView;

        public TitleHolder(View view) {
            this.titleView = (TextView)view.findViewById(R.id.list_item_title);
        }
    }

}
