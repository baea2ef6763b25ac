/*
 * Bottom sheet menu for one favorite site, showing its favicon, domain and title above open,
 * share, bookmark and delete rows. The constructor stores the item, bookmark, image loader and
 * listener in public fields. onCreate builds the view and hands this sheet to each row's click
 * listener, which can read those fields. Whether bookmark is null decides if the bookmark row
 * reads as remove or add.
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
import app.util.FileUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.web.browser.ui.models.FavSiteDataItem;

import iron.web.jalepano.browser.R;

public class FavSiteMenuSheet extends BottomSheetDialog {

    public FavSiteDataItem favSite;
    public FavSiteMenuSheet.FavSiteMenuListener listener;
    public Bookmark bookmark;
    public ImageLoader imageLoader;

    public FavSiteMenuSheet(Context context, FavSiteDataItem item, Bookmark bookmark, ImageLoader loader, FavSiteMenuSheet.FavSiteMenuListener listener) {

        // Every instance uses the full bottom sheet style.
        super(context, R.style.Widget_BottomSheet_Full);

        this.favSite = item;
        this.listener = listener;
        this.bookmark = bookmark;
        this.imageLoader = loader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflated with a null parent and then installed with setContentView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.favsite_menu_bottom_sheet, null);

        TextView description = view.findViewById(R.id.favsite_menu_description);
        TextView domain = view.findViewById(R.id.favsite_menu_title);
        ImageView icon = view.findViewById(R.id.favsite_menu_icon);

        // The favicon file path for the site url at PanelSize.SMALL serves as the image key; when
        // loading fails, the generic file icon is shown instead.
        String faviconCacheKey = FileUtils.getFaviconPath(favSite.getUrl(), PanelSize.SMALL).getAbsolutePath();
        imageLoader.loadWithErrorImage(faviconCacheKey, icon, R.drawable.ic_file_24dp);

        domain.setText(favSite.getDomain());
        description.setText(favSite.getTitle());

        view.findViewById(R.id.favsite_menu_open).setOnClickListener(new OpenFavSiteListener(this));
        view.findViewById(R.id.favsite_menu_share).setOnClickListener(new ShareFavSiteListener(this));

        TextView titleBookmark = view.findViewById(R.id.favsite_menu_bookmark_title);
        // A non-null bookmark means the site is already bookmarked, so the row offers removal.
        titleBookmark.setText(bookmark != null ? R.string.remove_bookmark : R.string.bookmark);

        view.findViewById(R.id.favsite_menu_bookmark).setOnClickListener(new HistoryFavSiteListener(this));
        view.findViewById(R.id.favsite_menu_delete).setOnClickListener(new DeleteFavSiteListener(this));

        setContentView(view);
        Window window = getWindow();

        // Width wraps content when CommonUtils.isLargeScreen() holds and fills otherwise. Height always fills.
        int listItemHeight = CommonUtils.isLargeScreen() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(listItemHeight, ViewGroup.LayoutParams.MATCH_PARENT);

        LogBuffer sink = Logger2.sink;
        String message = "Show dialog: 'Fav Site Context Menu'";
        String tag = "LIFECYCLE";
        Logger2.infoWithVerbosity(message, tag, Logger2.LogVerbosity.DEFAULT);
    }

    /**
     * Declares no methods, so code that acts through the listener has to cast it to a concrete
     * type.
     */
    public interface FavSiteMenuListener {
    }
}
