/*
 * Full-height bottom sheet of actions for a single download entry. The constructor stores the item
 * and listener and installs a shared cancel listener. onCreate inflates the layout, fills in the
 * icon, title and description from the item, and shows or hides each action based on the item's
 * pinned flag, kind and origin URL. Each action row gets its own click listener built around this
 * sheet. The window is sized after the content is set, with a narrower width on large screens.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.log.Logger2;
import app.model.BrowserItem;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import iron.web.jalepano.browser.R;

public class DownloadMenuSheet extends BottomSheetDialog {

    /** Read by the shared cancel listener; it carries no state. */
    public static final int INITIAL_FLAG = 0;

    /**
     * Passed to each action's click listener through this sheet.
     */
    public DownloadMenuListener listener;
    public BrowserItem item;

    public DownloadMenuSheet(Context context, BrowserItem item, DownloadMenuListener listener) {
        super(context, R.style.Widget_BottomSheet_Full);
        this.listener = listener;
        this.item = item;

        // One shared instance handles cancel for every sheet, so it cannot hold any state specific
        // to this sheet.
        setOnCancelListener(DefaultCancelListener.instance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.download_menu_bottom_sheet, null);

        TextView description = dialogView.findViewById(R.id.download_menu_description);
        TextView title = dialogView.findViewById(R.id.download_menu_title);
        ImageView icon = dialogView.findViewById(R.id.download_menu_icon);
        // item.id is used directly as a drawable resource id.
        icon.setImageResource(item.id);
        // Kind 1 shows the origin's name. Every other kind shows the origin's URL.
        title.setText(item.kind == 1 ? item.origin.name : item.origin.url);
        // The description is the row's subtitle ("size - host"), kept in item.title.
        description.setText(item.title);

        // Open downloaded file
        View menuOpen = dialogView.findViewById(R.id.download_menu_open);
        // Open and Share are shown only for a pinned item of kind 1. For example, pinned=true with
        // kind=2 hides both.
        menuOpen.setVisibility((item.pinned && item.kind == 1) ? View.VISIBLE : View.GONE);
        menuOpen.setOnClickListener(new DownloadOpenListener(this));

        // Share downloaded file
        View menuShare = dialogView.findViewById(R.id.download_menu_share);
        menuShare.setVisibility((item.pinned && item.kind == 1) ? View.VISIBLE : View.GONE);
        menuShare.setOnClickListener(new DownloadShareListener(this));

        // Redownload file
        View menuRedownload = dialogView.findViewById(R.id.download_menu_redownload);
        // Redownload is the reverse case: it is hidden for a pinned kind-1 item or when there is
        // no origin URL to fetch again. For example, pinned=false with a non-empty URL shows it.
        menuRedownload.setVisibility((item.pinned && item.kind == 1) || TextUtils.isEmpty(item.origin.url) ? View.GONE : View.VISIBLE);
        menuRedownload.setOnClickListener(new DownloadRedownloadListener(this));

        // Delete History of downloaded file
        View menuDelete = dialogView.findViewById(R.id.download_menu_delete);
        // Deleting the history entry is offered for every item, with no visibility condition.
        menuDelete.setOnClickListener(new DownloadDeleteHistoryListener(this));

        // Delete file from storage
        View menuDeleteFile = dialogView.findViewById(R.id.download_menu_delete_file);
        // Removing the file from storage depends only on pinned, whatever the kind.
        menuDeleteFile.setVisibility(item.pinned ? View.VISIBLE : View.GONE);
        menuDeleteFile.setOnClickListener(new DownloadDeleteFileListener(this));

        // Copy URL
        View menuCopyUrl = dialogView.findViewById(R.id.download_menu_copy_url);
        // TextUtils.isEmpty treats a null URL as empty too, so a missing URL also hides Copy URL.
        menuCopyUrl.setVisibility(TextUtils.isEmpty(item.origin.url) ? View.GONE : View.VISIBLE);
        menuCopyUrl.setOnClickListener(new CopyUrlClickListener(this));

        setContentView(dialogView);
        // This must come after setContentView. Large screens wrap the content width and others
        // fill the width, while the height fills the window in both cases.
        getWindow().setLayout((CommonUtils.isLargeScreen() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.MATCH_PARENT);

        Logger2.infoWithVerbosity("Show dialog: 'Download Menu'", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
    }

    public interface DownloadMenuListener { }
}
