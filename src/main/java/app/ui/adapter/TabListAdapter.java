/*
 * Shows tabs as RecyclerView rows with a title, favicon, thumbnail, progress bar and a frame that
 * marks the current tab. A full bind reads the TabDataItem at the position and looks on disk for
 * the tab's screenshot and favicon. It then asks the TabManager for the current WebView and for
 * the tab's cached WebView. A bind whose payload list is non-empty, as sent by moveToPosition,
 * only touches the progress bar. The notify methods do not edit the item list themselves.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.handlers.ImageLoader;
import app.browser.handlers.TabManager;
import app.model.PanelSize;
import app.util.FileUtils;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;


import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.List;
import app.util2.AppUtils;

public class TabListAdapter extends BaseRecyclerAdapter<TabDataItem, RecyclerView.ViewHolder> {
    /**
     * Loads the stored screenshot and favicon files into the row images.
     */
    public ImageLoader imageLoader;
    /**
     * Gives the current WebView, which decides where the frame shows, and the per-tab WebView
     * cache, which gives the load progress.
     */
    public TabManager tabs;

    /**
     * Looks up the row's child views once, when it is created. The whole row and the close button
     * each get their own listener, built with this holder.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder {
        /** The adapter that made this holder; its click listeners read the items through it. */
        public final TabListAdapter adapter = TabListAdapter.this;
        public View closeButton;
        public View frame;
        public ImageView favicon;
        public ProgressBar progressBar;
        public TextView title;
        public ImageView thumbnail;

        public TabViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.list_item_tab_thumbnail);
            progressBar = (ProgressBar) v.findViewById(R.id.list_item_tab_progress);
            favicon = (ImageView) v.findViewById(R.id.list_item_tab_favicon);
            frame = v.findViewById(R.id.list_item_tab_frame);
            title = (TextView) v.findViewById(R.id.list_item_tab_title);
            closeButton = v.findViewById(R.id.list_item_close_button);
            itemView.setOnClickListener(new ItemCheckedClickListener(this));
            closeButton.setOnClickListener(new ItemClickListener(this));
        }
    }

    public TabListAdapter(ImageLoader imageLoader, TabManager tabs) {
        this.imageLoader = imageLoader;
        this.tabs = tabs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the layout params of the row are resolved.
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        TabViewHolder tabViewHolder = (TabViewHolder) holder;
        // A null or empty payload list falls through to the full bind below.
        if (payloads != null) {
            if (!payloads.isEmpty()) {
                // Only a progress payload updates the bar; other payloads are ignored
                Object lastPayload = payloads.get(payloads.size() - 1);
                if (lastPayload instanceof Integer) {
                    int progress = ((Integer) lastPayload).intValue();
                    // 8 is View.GONE and 0 is View.VISIBLE. The bar shows only for progress
                    // strictly between 0 and 100: 45 shows it, while 0 or 100 hide it.
                    tabViewHolder.progressBar.setVisibility((progress >= 100 || progress <= 0) ? 8 : 0);
                    tabViewHolder.progressBar.setProgress(progress);
                }
                // A non-empty payload list never reaches the full bind, even when its last element
                // is not an Integer.
                return;
            }
        }
        onBindViewHolder(tabViewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabViewHolder view = (TabViewHolder) holder;
        // position must be a valid index into items, or get throws.
        TabDataItem currentItem = (TabDataItem) this.items.get(position);
        view.title.setText(currentItem.title);
        // TextUtils.isEmpty is true for both null and "". Such a tab gets no favicon and a plain
        // colour thumbnail, but its frame and progress are still set below.
        if (TextUtils.isEmpty(currentItem.urlState.url)) {
            view.favicon.setVisibility(View.GONE);
            view.thumbnail.setImageResource(R.color.colorLightWhite);
        } else {
            // A search page shows a fixed image instead of a screenshot.
            if (currentItem.urlState.isSearch) {
                view.thumbnail.setImageResource(R.drawable.ic_search_default_screenshot);
            } else {
                // The screenshot file is found by tab id and url. An existing file is loaded
                // scaled to the row's image width and height in pixels; a missing file gives the
                // placeholder.
                File screenShotPath = FileUtils.getTabScreenshotFile(currentItem.id, currentItem.urlState.url);
                if (screenShotPath.exists()) {
                    this.imageLoader.loadResized(screenShotPath.getAbsolutePath(), view.thumbnail, AppUtils.dimenPixelOffset(R.dimen.list_item_tab_image_width), AppUtils.dimenPixelOffset(R.dimen.list_item_tab_image_height));
                } else {
                    view.thumbnail.setImageResource(R.drawable.screenshot_placeholder);
                }
            }
            // The favicon is looked up by resolvedUrl, not url, at the small panel size. If
            // loading the file fails, ic_earth is shown instead.
            File favicon = FileUtils.getFaviconPath(currentItem.urlState.resolvedUrl, PanelSize.SMALL);
            if (favicon.exists()) {
                this.imageLoader.loadWithErrorImage(favicon.getAbsolutePath(), view.favicon, R.drawable.ic_earth);
                view.favicon.setVisibility(View.VISIBLE);
            } else {
                view.favicon.setVisibility(View.GONE);
            }
        }
        // Tabs are compared by id. With no current WebView no row is marked.
        boolean isCurrentTab = this.tabs.currentWebView != null && this.tabs.currentWebView.getTabDataItem().id == currentItem.id;
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden frame still keeps its space in
        // the row.
        view.frame.setVisibility(isCurrentTab ? 0 : 4);
        TabManager tabManager = this.tabs;
        long j = currentItem.id;
        // A tab with no WebView in the cache gets progress 0, so its bar is hidden.
        WebView currentWebView = (CustomWebView) tabManager.webViewCache.get(j);
        int progress = currentWebView != null ? currentWebView.getProgress() : 0;
        view.progressBar.setVisibility((progress >= 100 || progress <= 0) ? 8 : 0);
        view.progressBar.setProgress(progress);
    }

    /**
     * Rebinds the whole row at index, e.g. after a new screenshot or favicon of the tab was stored.
     */
    public void moveToTop(int index) {
        notifyItemChanged(index);
    }

    /**
     * Updates only the progress bar of the row at index: the progress goes as the payload that
     * onBindViewHolder(holder, position, payloads) reads.
     */
    public void moveToPosition(int index, int progress) {
        notifyItemChanged(index, progress);
    }

    /**
     * Animates the row of the tab at index out. The items are the tab manager's own list, from
     * which the tab is already gone (TabsFragment.removeTab, TabManager.deleteTabDelayed).
     */
    public void removeItem(int index) {
        notifyItemRemoved(index);
    }
}
