/*
 * Adds each emitted QueryFeedItem to a shared list unless an equal item is already in it, so
 * repeated emissions leave only one copy.
 */
package app.ui.adapter;

import app.model.QueryFeedItem;

import java.util.List;

import rx.functions.Action1;

public final class AddUniqueAction
implements Action1 {

    public final List items;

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
