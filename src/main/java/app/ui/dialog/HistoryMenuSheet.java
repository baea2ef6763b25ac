/*
 * Bottom sheet menu for one history entry, showing its favicon, host and title above open,
 * favorite, bookmark, delete, copy-link and share rows. The constructor keeps the entry, image
 * loader, favorite flag, bookmark and listener in public fields. onCreate gives this sheet to each
 * row's listener. DeleteHistoryClickListener, LanviLinClickListener and ShareLinkClickListener
 * read those fields, cast listener to HistoryAdapterCallbacks and dismiss the sheet when done.
 * Here isFavorite and bookmark only pick row labels.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.handlers.ImageLoader;
import app.common.CommonUtils;
import app.log.LogBuffer;
import app.log.Logger2;
import app.model.Bookmark;
import app.model.PanelSize;
import app.model.SearchEntry;
import app.util.FileUtils;
import app.util.UrlUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import iron.web.jalepano.browser.R;

public class HistoryMenuSheet extends BottomSheetDialog {

    public static final int DEFAULT_FLAGS;

    public SearchEntry historyItem;
    public HistoryMenuListener listener;
    public ImageLoader imageLoader;
    public boolean isFavorite;
    public Bookmark bookmark;

    static {
        DEFAULT_FLAGS = 0;
    }

    public HistoryMenuSheet(Context context, SearchEntry item, ImageLoader loader, boolean favSite, Bookmark bookmark, HistoryMenuListener listener) {

        super(context, R.style.Widget_BottomSheet_Full);

        this.historyItem = item;
        this.listener = listener;
        imageLoader = loader;
        isFavorite = favSite;
        this.bookmark = bookmark;
        // Installs the shared EmptyCancelListener instance as the cancel listener of every sheet.
        setOnCancelListener(EmptyCancelListener.INSTANCE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.history_menu_bottom_sheet, null);

        TextView description = view.findViewById(R.id.history_menu_description);
        TextView domain = view.findViewById(R.id.history_menu_title);
        ImageView icon = view.findViewById(R.id.history_menu_icon);

        // Same favicon lookup as FavSiteMenuSheet: the SMALL favicon path of the entry url is the
        // image key, with a file icon on error.
        String faviconCacheKey = FileUtils.getFaviconPath(historyItem.url, PanelSize.SMALL).getAbsolutePath();
        imageLoader.loadWithErrorImage(faviconCacheKey, icon, R.drawable.ic_file_24dp);

        // Shows the host from UrlUtils.getHost2, or the full url when that returns null; getHost2
        // runs twice for the same url.
        domain.setText(UrlUtils.getHost2(historyItem.url) != null ? UrlUtils.getHost2(historyItem.url) : historyItem.url);
        description.setText(historyItem.title);

        view.findViewById(R.id.history_menu_open).setOnClickListener(new OpenHistoryClickListener(this));

        TextView title = view.findViewById(R.id.fav_sites_title);
        // When isFavorite is true, the entry is already a favorite site, so the row offers
        // removal.
        title.setText(isFavorite ? R.string.remove_from_fav_sites : R.string.add_to_favorites);
        view.findViewById(R.id.history_menu_fav_sites).setOnClickListener(new FavSiteClickListener(this));

        TextView titleBookmark = view.findViewById(R.id.history_menu_bookmark_title);
        // A non-null bookmark switches the label to remove_bookmark.
        titleBookmark.setText(bookmark != null ? R.string.remove_bookmark : R.string.bookmark);
        // This row is wired to LanviLinClickListener, which removes the existing bookmark or
        // inserts a new one.
        view.findViewById(R.id.history_menu_bookmark).setOnClickListener(new LanviLinClickListener(this));

        view.findViewById(R.id.history_menu_delete).setOnClickListener(new DeleteHistoryClickListener(this));
        view.findViewById(R.id.history_menu_copy_link).setOnClickListener(new CopyLinkClickListener2(this));
        view.findViewById(R.id.history_menu_share).setOnClickListener(new ShareLinkClickListener(this));

        setContentView(view);
        Window window = getWindow();

        // Width wraps content when CommonUtils.isLargeScreen() holds and fills otherwise. Height always fills.
        int listItemHeight = CommonUtils.isLargeScreen() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(listItemHeight, ViewGroup.LayoutParams.MATCH_PARENT);

        LogBuffer sink = Logger2.sink;
        String message = "Show dialog: 'Download Menu'";
        String tag = "LIFECYCLE";
        Logger2.infoWithVerbosity(message, tag, Logger2.LogVerbosity.DEFAULT);
    }

    /**
     * Declares no methods, so the row listeners cast it to HistoryAdapterCallbacks before using
     * it.
     */
    public interface HistoryMenuListener {
    }
}
