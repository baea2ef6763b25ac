/*
 * Recycler adapter for downloads that mixes section headers with download rows and supports a text
 * filter. allItems keeps the full list; the filter swaps items for the matching subset and records
 * queryText so titles get highlighted. Each item's source picks the row type, and kind 2 switches
 * a row to progress mode with a cancel button. Partial binds apply DownloadUpdate payloads without
 * rebinding the whole row. Holders route row, long-press, menu and cancel clicks to the adapter's
 * callbacks.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BrowserItem;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter
extends BaseRecyclerAdapter<BrowserItem, RecyclerView.ViewHolder> implements Filterable {
    /**
     * The unfiltered list the filter reads. items shows either this very list or a filtered copy
     * of it.
     */
    public List<BrowserItem> allItems = new ArrayList();


    /**
     * Items with source 2, and positions past the end, report -1; the rest report their origin's
     * id. For example, a row whose origin id is 17 reports 17.
     */
    @Override
    public long getItemId(int position) {
        long itemId;
        if (this.items != null && this.items.size() > position && this.items.get(position).source != 2) {
            itemId = this.items.get(position).origin.id;
            return itemId;
        }
        itemId = -1;
        return itemId;
    }

    /**
     * The source value doubles as the view type: 1 builds a download row, and any other value
     * builds a header.
     */
    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).source;
    }

    /**
     * Each call makes a new filter bound to this adapter.
     */
    public Filter getFilter() {
        return new DownloadFilter(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadHolder downloadHolder = (DownloadHolder)holder;
        BrowserItem browserItem = this.items.get(position);
        // Headers are a subclass of the download holder, so the subclass is tested first. Headers
        // only show the item's url field as their label.
        if (!(holder instanceof HeaderHolder)) {
            this.highlightMatch(downloadHolder.titleView, browserItem.origin.name, this.queryText);
            downloadHolder.urlView.setText(browserItem.title);
            // Kind 2 rows hide the menu and show progress and cancel; other rows show the menu
            // only. The payload bind repeats this switch.
            if (browserItem.kind == 2) {
                downloadHolder.menuButton.setVisibility(View.INVISIBLE);
                downloadHolder.progressBar.setVisibility(View.VISIBLE);
                downloadHolder.cancelButton.setVisibility(View.VISIBLE);
                this.updateProgress(browserItem, downloadHolder.progressBar);
            } else {
                downloadHolder.menuButton.setVisibility(View.VISIBLE);
                downloadHolder.progressBar.setVisibility(View.INVISIBLE);
                downloadHolder.cancelButton.setVisibility(View.INVISIBLE);
            }
            // The item's id is used as a drawable resource for the icon.
            downloadHolder.iconView.setImageResource(browserItem.id);
            return;
        }
        ((HeaderHolder)downloadHolder).headerLabel.setText((CharSequence)browserItem.url);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        DownloadHolder downloadHolder = (DownloadHolder)viewHolder;
        BrowserItem browserItem = this.items.get(position);
        if (!list.isEmpty()) {
            for (DownloadUpdate downloadUpdate : (List<DownloadUpdate>)list) {
                if (downloadUpdate.title != null) {
                    downloadHolder.titleView.setText(downloadUpdate.title);
                }
                if (browserItem.kind == 2) {
                    downloadHolder.menuButton.setVisibility(View.INVISIBLE);
                    downloadHolder.progressBar.setVisibility(View.VISIBLE);
                    downloadHolder.cancelButton.setVisibility(View.VISIBLE);
                    this.updateProgress(browserItem, downloadHolder.progressBar);
                } else {
                    downloadHolder.menuButton.setVisibility(View.VISIBLE);
                    downloadHolder.progressBar.setVisibility(View.INVISIBLE);
                    downloadHolder.cancelButton.setVisibility(View.INVISIBLE);
                }
                if (downloadUpdate.icon != null) {
                    downloadHolder.iconView.setImageDrawable(downloadUpdate.icon);
                }
                if (downloadUpdate.subtitle == null) continue;
                downloadHolder.urlView.setText(downloadUpdate.subtitle);
            }
            return;
        }
        this.onBindViewHolder(downloadHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only type 1 inflates the download layout; 0 and any other type get the header layout.
        if (viewType == 1) {
            viewHolder = new DownloadHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_download, viewGroup, false));
        } else {
            viewHolder = new HeaderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_header_selector, viewGroup, false));
        }
        return viewHolder;
    }

    /**
     * A position from 0 to 99 is shown as a determinate value; for example, 42 fills the bar to
     * 42. Anything else, such as -1 or 100, makes the bar indeterminate.
     */
    public final void updateProgress(BrowserItem browserItem, ProgressBar progressBar) {
        if (browserItem.position >= 0 && browserItem.position < 100) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(browserItem.position);
            return;
        }
        progressBar.setIndeterminate(true);
    }

    /**
     * Header row that reuses the download holder, so both fit the adapter's single holder type.
     * Its click and long-press listeners, NoOpClickListener and NoOpLongClickListener, replace the
     * item handlers that the superclass constructor set.
     */
    public class HeaderHolder
    extends DownloadHolder {
        public static final int HEADER_TYPE = 0;
        public final TextView headerLabel;

        public HeaderHolder(View view) {
            super(view);
            this.headerLabel = (TextView)view.findViewById(R.id.titleLabel);
            view.setOnClickListener(NoOpClickListener.INSTANCE);
            view.setOnLongClickListener(NoOpLongClickListener.INSTANCE);
        }
    }

    /**
     * Finds the row's views and wires its listeners. The menu and cancel buttons are optional in
     * the layout, so their listeners are set only when the button is found.
     */
    public class DownloadHolder
    extends RecyclerView.ViewHolder {
        /**
         * Lets the listener classes reach the items and callbacks.
         */
        final DownloadAdapter adapter;
        public final View cancelButton;
        public final ImageView iconView;
        public final View menuButton;
        public final ProgressBar progressBar;
        public final TextView titleView;
        public final TextView urlView;

        public DownloadHolder(View view) {
            super(view);
            this.adapter = DownloadAdapter.this;
            this.titleView = (TextView)view.findViewById(R.id.downloadName);
            this.urlView = (TextView)view.findViewById(R.id.downloadUrl);
            this.iconView = (ImageView)view.findViewById(R.id.downloadImage);
            this.progressBar = (ProgressBar)view.findViewById(R.id.downloadProgress);
            this.menuButton = view.findViewById(R.id.downloadsItemMenu);
            this.cancelButton = view.findViewById(R.id.downloadCancelBtn);
            view.setOnClickListener(new ItemClickHandler(this));
            view.setOnLongClickListener(new ItemLongClickHandler(this));
            if (this.menuButton != null) {
                this.menuButton.setOnClickListener(new DownloadMenuClickListener(this));
            }
            if (this.cancelButton != null) {
                this.cancelButton.setOnClickListener(new DownloadCancelClickListener(this));
            }
        }
    }

    /**
     * Partial-update payload; a null field leaves that part of the row unchanged.
     */
    public static class DownloadUpdate {
        public Drawable icon;
        public String subtitle;
        public String title;
    }

}
