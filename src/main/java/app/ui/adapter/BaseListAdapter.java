/*
 * An ArrayAdapter whose rows come from a list the caller supplies, not from the superclass's own
 * storage. Count and item lookup read that list, and clearing empties both lists.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class BaseListAdapter<T>
extends ArrayAdapter<T>
{
    public List<T> items;
    public int layoutResId;

    public BaseListAdapter(Context _ctx, int _id, List<T> _list) {
        // The superclass gets no layout; layoutResId keeps the row layout for subclasses to
        // inflate.
        super(_ctx, -1);
        this.layoutResId = _id;
        this.items = _list;
    }

    @Override
    public void clear() {
        super.clear();
        // A null list is tolerated here: count reads zero and clear skips it.
        if (this.items != null) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int count;
        if (this.items != null) {
            count = this.items.size();
            return count;
        }
        count = 0;
        return count;
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }
}
