package app.ui.adapter;

import android.view.View;

import app.model.BookmarkItem;

/**
 * Forwards a click to the {@link ItemActionListener} for navigation items, if one is set
 */
public final class ItemClickDispatcher implements View.OnClickListener {
    public final MenuAdapter owner;
    public final BookmarkItem item;
    public ItemClickDispatcher(MenuAdapter owner, BookmarkItem item) {
        this.owner = owner;
        this.item = item;
    }
    @Override
    public final void onClick(View v) {
        MenuAdapter owner = this.owner;
        BookmarkItem item = this.item;
        // The listener is read when the click happens, so one set after this object was built
        // still receives it. If it is null, the click is ignored.
        ItemActionListener<BookmarkItem> listener = owner.navigationClickListener;
        if (listener != null) {
            listener.onItemAction(v, item);
        }
    }
}
