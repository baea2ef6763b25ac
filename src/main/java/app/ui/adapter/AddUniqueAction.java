package app.ui.adapter;

import app.model.QueryFeedItem;

import java.util.List;

import m.r.b;

public final class AddUniqueAction
implements b {

    public final List items;

    /**
     * Appends the item unless an equal one (by equals) is already present, and keeps list order.
     */
    @Override
    public final void call(Object object) {
        List list;
        QueryFeedItem item;
        list = this.items;
        item = (QueryFeedItem)object;
        if (!list.contains(item)) {
            list.add(item);
        }
    }

    public AddUniqueAction(List items) {
        this.items = items;
    }
}
