/*
 * Recycler adapter for browsing history, with header rows, entry rows and a text filter. allItems
 * holds every entry; the filter replaces items with the matches and sets queryText, which the bind
 * uses to highlight title and URL. Each entry's kind picks the row type. Entry rows get a favicon
 * loaded from a file derived from the URL, and holders route clicks to handler objects that hold
 * the holder.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.handlers.ImageLoader;
import app.model.PanelSize;
import app.model.SearchEntry;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import app.util.FileUtils;

public class HistoryAdapter
extends BaseRecyclerAdapter<SearchEntry, RecyclerView.ViewHolder> implements Filterable {
    /**
     * The full list the filter reads; items is either this list or a filtered subset.
     */
    public List<SearchEntry> allItems = new ArrayList();
    public ImageLoader imageLoader;

    public HistoryAdapter(ImageLoader _imageLoader) {
        this.imageLoader = _imageLoader;
    }

    /**
     * Kind 1 entries become history rows and any other kind becomes a header; see
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).kind;
    }

    public Filter getFilter() {
        return new HistoryFilter(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HistoryHolder historyHolder = (HistoryHolder)viewHolder;
        SearchEntry searchEntry = this.items.get(position);
        // Headers are a holder subclass, so they are tested first; they only show the entry's
        // label.
        if (viewHolder instanceof HistoryHeaderHolder) {
            ((HistoryHeaderHolder)historyHolder).headerLabel.setText((CharSequence)searchEntry.label);
        } else {
            // The favicon file is looked up from the URL. If it is missing, the generic file icon
            // is set directly; otherwise the file is loaded with that icon as the error image.
            File file = FileUtils.getFaviconPath(searchEntry.url, PanelSize.SMALL);
            if (file.exists()) {
                this.imageLoader.loadWithErrorImage(file.getAbsolutePath(), historyHolder.iconView, R.drawable.ic_file_24dp);
            } else {
                historyHolder.iconView.setImageResource(R.drawable.ic_file_24dp);
            }
            // Both title and URL show the first case-insensitive match of the filter text.
            this.highlightMatch(historyHolder.titleView, searchEntry.title, this.queryText);
            this.highlightMatch(historyHolder.subtitleView, searchEntry.url, this.queryText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        RecyclerView.ViewHolder viewHolder = viewType == 1 ? new HistoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_history, viewGroup, false)) : new HistoryHeaderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_header_selector, viewGroup, false));
        return viewHolder;
    }

    /**
     * Header row that reuses the history holder. Its EmptyClickListener and EmptyLongClickListener
     * replace the item handlers set by the superclass constructor.
     */
    public class HistoryHeaderHolder
    extends HistoryHolder {
        public static final int HEADER_TYPE = 0;
        public final TextView headerLabel;

        public HistoryHeaderHolder(View view) {
            super(view);
            this.headerLabel = (TextView)view.findViewById(R.id.titleLabel);
            view.setOnClickListener(EmptyClickListener.INSTANCE);
            view.setOnLongClickListener(EmptyLongClickListener.INSTANCE);
        }
    }

    public class HistoryHolder
    extends RecyclerView.ViewHolder {
        /** The adapter that made this holder; its click listeners read the items through it. */
        public final HistoryAdapter adapter = HistoryAdapter.this;
        public final ImageView iconView;
        public final ImageView menuButton;
        public final TextView subtitleView;
        public final TextView titleView;

        /**
         * Finds the row's views and wires the click and long-press handlers. The menu button is
         * optional, so its handler is set only when the layout has one.
         */
        public HistoryHolder(View view) {
            super(view);
            this.titleView = (TextView)view.findViewById(R.id.historyTitle);
            this.subtitleView = (TextView)view.findViewById(R.id.historySubtitle);
            this.iconView = (ImageView)view.findViewById(R.id.historyIcon);
            this.menuButton = (ImageView)view.findViewById(R.id.historyMenuBtn);
            view.setOnClickListener(new AltItemClickHandler(this));
            view.setOnLongClickListener(new AltItemLongClickHandler(this));
            if (this.menuButton != null) {
                this.menuButton.setOnClickListener(new ItemSecondaryClickHandler(this));
            }
        }
    }

}
