/*
 * Forwards a row click to the adapter's click callback, passing the bookmark at the holder's
 * current position.
 */
package app.ui.adapter;

import android.view.View;

public final class BookmarkClickListener
implements View.OnClickListener {

    public final BookmarkAdapter.BookmarkHolder holder;

    @Override
    public final void onClick(View view) {
        BookmarkAdapter.BookmarkHolder bookmarkHolder;
        bookmarkHolder = this.holder;
        // Does nothing if no callback is set, or if the holder has no adapter position (-1), as
        // after its item was removed but before the next layout.
        if (bookmarkHolder.adapter.clickListener == null || bookmarkHolder.getAdapterPosition() == -1) {
            return;
        }
        bookmarkHolder.adapter.clickListener.onItemAction(view, bookmarkHolder.adapter.items.get(bookmarkHolder.getAdapterPosition()));
    }

    public BookmarkClickListener(BookmarkAdapter.BookmarkHolder _lnkViewHolder) {
        this.holder = _lnkViewHolder;
    }
}
