/*
 * Forwards a long press on a bookmark row to the adapter's long-click callback, passing the
 * bookmark at the holder's current position.
 */
package app.ui.adapter;

import android.view.View;

public final class BookmarkLongClickListener
implements View.OnLongClickListener {

    public final BookmarkAdapter.BookmarkHolder holder;

    @Override
    public final boolean onLongClick(View view) {
        BookmarkAdapter.BookmarkHolder bookmarkHolder;
        BaseRecyclerAdapter baseAdapter;
        bookmarkHolder = this.holder;
        // Returning false when there is no callback or position leaves the press unhandled.
        // Returning true below marks it consumed, so no click follows on release.
        if (bookmarkHolder.adapter.longClickListener == null || bookmarkHolder.getAdapterPosition() == -1) {
            return false;
        }
        baseAdapter = bookmarkHolder.adapter;
        baseAdapter.longClickListener.onItemAction(view, baseAdapter.items.get(bookmarkHolder.getAdapterPosition()));
        return true;
    }

    public BookmarkLongClickListener(BookmarkAdapter.BookmarkHolder _lnkViewHolder) {
        this.holder = _lnkViewHolder;
    }
}
