/*
 * Context-menu bottom sheet for a link or image, described by url, imageBase64, description and
 * contentType. onCreate picks a title host and an icon from whichever of these are present. It
 * then shows each action row only when that row's input exists, wiring it to a listener built with
 * this dialog. Rows that need a url hide when url is empty, image rows show only for IMAGE and
 * IMAGE_BASE64, and share hides only for IMAGE_BASE64. Cancel listeners are wrapped in
 * CancelListenerWrapper, starting with ContextMenuCancelListener.INSTANCE.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.handlers.ImageLoader;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.log.Logger2;
import app.model.PanelSize;
import app.ui.tabs.ResourceKind;
import app.util.Base64Utils;
import app.util.FileUtils;
import app.util.UrlUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import iron.web.jalepano.browser.R;

import java.io.File;

public class WebViewMenuDialog extends BottomSheetDialog {
	public static final int UNSET = 0;

	// State
	public ResourceKind contentType;
	public String description;
	public String url;
	/**
	 * Either a data URL to decode, when contentType is IMAGE_BASE64, or an address that
	 * UrlUtils.isHttpScheme accepts; onCreate tries both readings.
	 */
	public String imageBase64;
	public boolean isFavorite;
	public WebViewMenuListener listener;
	public long sourceId;
	/**
	 * Must be non-null when a favicon file exists or imageBase64 is a web address, because
	 * onCreate then loads through it.
	 */
	public ImageLoader imageLoader;

	public interface WebViewMenuListener {}

	public WebViewMenuDialog(
		Context context,
		ImageLoader imageLoader,
		String imageBase64,
		String description,
		String url,
		long sourceId,
		ResourceKind contentType,
		boolean isFavorite,
		WebViewMenuListener listener) {

		super(context, R.style.Widget_BottomSheet_Full);
		this.url = url;
		this.imageBase64 = imageBase64;
		this.description = description;
		this.listener = listener;
		this.contentType = contentType;
		this.sourceId = sourceId;
		this.isFavorite = isFavorite;
		this.imageLoader = imageLoader;
		// Calls super so that the override below does not wrap the default a second time.
		super.setOnCancelListener(new CancelListenerWrapper(ContextMenuCancelListener.INSTANCE));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.context_menu_webview_bottom_sheet, null);

		TextView title = view.findViewById(R.id.context_menu_webview_title);
		TextView descriptionView = view.findViewById(R.id.context_menu_webview_title_description);
		ImageView icon = view.findViewById(R.id.context_menu_webview_icon);
		String tmpUrl;

		// The title comes from the host of url, else from the host of imageBase64 when that is a
		// web address, else it is empty. Example: an empty url with an http imageBase64 shows that
		// address's host.
		if (!TextUtils.isEmpty(url)) {
			tmpUrl = UrlUtils.getHostOrEmpty(url);
		} else if (!TextUtils.isEmpty(imageBase64) && UrlUtils.isHttpScheme(imageBase64)) {
			tmpUrl = UrlUtils.getHostOrEmpty(imageBase64);
		} else {
		    tmpUrl = "";
		}

		title.setText(tmpUrl);

		if (description != null) {
			// Example: description 'Cat\nphoto' gives the substring '\nphoto', whose leading
			// newline trim removes, so 'photo' is shown. A null description leaves the layout's
			// text.
			String displayDesc = description.contains("\n") ?
				description.substring(description.lastIndexOf("\n")) :
				description;
			// Show only the last line of the description
			descriptionView.setText(displayDesc.trim());
		}

		// The icon is chosen in order: an existing favicon file for url, then decoded base64
		// bytes, then a remote image address, otherwise a 64x64 letter icon built from url.
		File faviconPath = (url != null) ? FileUtils.getFaviconPath(url, PanelSize.SMALL) : null;
		if (faviconPath != null && faviconPath.exists() ) {
			imageLoader.loadFromFile(faviconPath.getAbsolutePath(), icon);
		} else if (!TextUtils.isEmpty(imageBase64) && imageBase64.length() > 100 && contentType == ResourceKind.IMAGE_BASE64) {
			try {
				byte[] decodedString = Base64Utils.decodeDataUrl(imageBase64).bytes;
				// decodeByteArray returns null for unreadable bytes, so getWidth then throws; the
				// catch below logs it and the layout's icon stays.
				Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				// An image under 64 pixels on either side is replaced by the letter icon. Example:
				// a 32x80 image fails the width test.
				if (bitmap.getWidth() >= 64 && bitmap.getHeight() >= 64) {
					icon.setImageBitmap(bitmap);
				} else {
					icon.setImageBitmap(BrowserUtils.createLetterIcon(64, 64, url));
				}
			} catch (Exception ex) {
				Logger2.exceptionWithVerbosity(ex, ex.getMessage(), "Error decode base64 icon", Logger2.LogVerbosity.DEFAULT);
			}
		} else if (!TextUtils.isEmpty(imageBase64) && UrlUtils.isHttpScheme(imageBase64)) {
			imageLoader.loadFromUrl(imageBase64, icon);
		} else {
			icon.setImageBitmap(BrowserUtils.createLetterIcon(64, 64, url));
		}

		// Rows that act on the link are hidden when url is empty but still get their click
		// listener.
		View openAction = view.findViewById(R.id.context_menu_webview_open_new_tab);
		openAction.setOnClickListener(new OpenNewTabClickListener(this));
		openAction.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

		View openInAppAction = view.findViewById(R.id.context_menu_webview_open_another_app);
		openInAppAction.setOnClickListener(new OpenInAppListener(this));
		openInAppAction.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

		View quick = view.findViewById(R.id.context_menu_webview_fav_sites);
		TextView quickTitle = view.findViewById(R.id.fav_sites_title);
		quickTitle.setText(isFavorite ? R.string.remove_from_fav_sites : R.string.add_to_favorites);
		quick.setOnClickListener(new FavSiteToggleListener(this));
		quick.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

		View shareAction = view.findViewById(R.id.context_menu_webview_share);
		shareAction.setOnClickListener(new ShareLinkListener(this));
		// Share hides only for inline base64 images, so it stays visible even when url is empty.
		shareAction.setVisibility(contentType == ResourceKind.IMAGE_BASE64 ? View.GONE : View.VISIBLE);

		View downloadAction = view.findViewById(R.id.context_menu_webview_download);
		downloadAction.setOnClickListener(new DownloadLinkListener(this));
		downloadAction.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

		View openAction2 = view.findViewById(R.id.context_menu_webview_open);
		openAction2.setOnClickListener(new OpenLinkClickListener(this));
		openAction2.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

		View copyLinkAction = view.findViewById(R.id.context_menu_webview_copy);
		copyLinkAction.setOnClickListener(new CopyLinkClickListener(this));
		copyLinkAction.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

		View copyTxtAction = view.findViewById(R.id.context_menu_webview_copy_txt);
		copyTxtAction.setOnClickListener(new CopyLinkTextListener(this));
		// Copy-text depends on description rather than url, so it can show for an image without a
		// link.
		copyTxtAction.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

		View copyImgAction = view.findViewById(R.id.context_menu_webview_copy_image);
		copyImgAction.setOnClickListener(new CopyImageLinkListener(this));
		// The copy and save image rows show for both remote and inline images.
		copyImgAction.setVisibility((contentType == ResourceKind.IMAGE || contentType == ResourceKind.IMAGE_BASE64) ? View.VISIBLE : View.GONE);

		View saveImg = view.findViewById(R.id.context_menu_webview_save_image);
		saveImg.setOnClickListener(new SaveImageClickListener(this));
		saveImg.setVisibility((contentType == ResourceKind.IMAGE || contentType == ResourceKind.IMAGE_BASE64) ? View.VISIBLE : View.GONE);

		setContentView(view);
		// Large screens keep the sheet at its content width and other screens use the full width;
		// the height always fills the window.
		getWindow().setLayout(CommonUtils.isLargeScreen() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Logger2.infoWithVerbosity("Show dialog: 'Context Menu WebView'", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		// Any later listener replaces the constructor's default and gets the same wrapper.
		super.setOnCancelListener(new CancelListenerWrapper(listener));
	}
}
