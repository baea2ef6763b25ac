/*
 * Forwards a click on a row's menu icon to the adapter's menu callback, passing the bookmark at
 * the holder's current position.
 */
package app.ui.adapter;

import android.view.View;

public final class BookmarkMenuClickListener
implements View.OnClickListener {

    public final BookmarkAdapter.BookmarkHolder holder;

    @Override
    public final void onClick(View view) {
        BookmarkAdapter.BookmarkHolder bookmarkHolder;
        bookmarkHolder = this.holder;
        // Skipped if no menu callback is set or if the holder is no longer bound to a position
        // (-1).
        if (bookmarkHolder.adapter.menuClickListener == null || bookmarkHolder.getAdapterPosition() == -1) {
            return;
        }
        bookmarkHolder.adapter.menuClickListener.onItemAction(view, bookmarkHolder.adapter.items.get(bookmarkHolder.getAdapterPosition()));
    }

    public BookmarkMenuClickListener(BookmarkAdapter.BookmarkHolder _lnkViewHolder) {
        this.holder = _lnkViewHolder;
    }
}
