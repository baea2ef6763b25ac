/*
 * Recycler adapter for bookmarks. Each row shows the name, the URL and a small favicon read from a
 * file derived from the URL, and falls back to an earth icon. Each holder keeps a link to its
 * adapter and installs row-click, long-press and menu-click listeners. Those listeners look up the
 * bookmark at the holder's current position and pass it to the adapter's callbacks.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.handlers.ImageLoader;
import app.model.Bookmark;
import app.model.PanelSize;

import iron.web.jalepano.browser.R;

import java.io.File;
import app.util.FileUtils;

public class BookmarkAdapter
extends BaseRecyclerAdapter<Bookmark, RecyclerView.ViewHolder> {
    /**
     * Used to load favicon files into the row icons.
     */
    public ImageLoader imageLoader;

    public BookmarkAdapter(ImageLoader _imageLoader) {
        this.imageLoader = _imageLoader;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String faviconImagePath;
        File favIcon;
        BookmarkHolder bookmarkHolder = (BookmarkHolder)viewHolder;
        Bookmark bookmark = (Bookmark)this.items.get(position);
        bookmarkHolder.nameView.setText((CharSequence)bookmark.name);
        bookmarkHolder.linkView.setText((CharSequence)bookmark.url);
        // The favicon file is derived from the URL; with no URL no file is looked up and the
        // default icon is shown.
        faviconImagePath = bookmark.url;
        favIcon = null;
        if (faviconImagePath != null) {
            favIcon = FileUtils.getFaviconPath(faviconImagePath, PanelSize.SMALL);
        }

        // Only an existing file goes to the loader, with the earth icon as placeholder. The early
        // return keeps the default icon from replacing it.
        if (favIcon != null && favIcon.exists()) {
            this.imageLoader.loadWithPlaceholder(favIcon.getAbsolutePath(), bookmarkHolder.iconView, R.drawable.ic_earth);
            return;
        }
        bookmarkHolder.iconView.setImageResource(R.drawable.ic_earth);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _parent, int n) {
        // The view type is ignored: every row uses the bookmark layout, inflated without attaching
        // so RecyclerView can add it.
        return new BookmarkHolder(LayoutInflater.from(_parent.getContext()).inflate(R.layout.list_item_bookmark, _parent, false));
    }

    public class BookmarkHolder
    extends RecyclerView.ViewHolder {
        /**
         * Read by the listener classes to reach the current items and callbacks.
         */
        final BookmarkAdapter adapter;
        public final ImageView iconView;
        public final TextView linkView;
        public final TextView nameView;
        public final ImageView menuView;

        public BookmarkHolder(View view) {
            super(view);
            this.adapter = BookmarkAdapter.this;
            this.nameView = (TextView)view.findViewById(R.id.bookmark_name);
            this.linkView = (TextView)view.findViewById(R.id.bookmark_link);
            this.iconView = (ImageView)view.findViewById(R.id.bookmark_icon);
            this.menuView = (ImageView)view.findViewById(R.id.bookmark_context_menu);
            view.setOnClickListener(new BookmarkClickListener(this));
            view.setOnLongClickListener(new BookmarkLongClickListener(this));
            this.menuView.setOnClickListener(new BookmarkMenuClickListener(this));
        }
    }

}
