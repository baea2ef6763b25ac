/*
 * Bottom sheet of actions for one bookmark. It shows the bookmark's favicon, host and description,
 * then wires the open-in-new-tab, delete, copy-link and favorites rows to click listeners, each
 * built with this dialog. The injected loader and provider are pulled from the app component in
 * onCreate, so both are null until the dialog is created. Every cancel listener is wrapped in
 * ChainedCancelListener2: the default set by the constructor and any set later.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.handlers.ImageLoader;
import app.browser.handlers.SearchProviders;
import app.common.CommonUtils;
import app.di.AppComponentImpl;
import app.log.Logger2;
import app.model.PanelSize;
import app.util.FileUtils;
import app.util.UrlUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.web.browser.App;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

public class BookmarkMenuDialog extends BottomSheetDialog {
	public static final int UNSET = 0;

	// State
	public String description;
	public String url;
	public boolean isFavorite;
	/**
	 * Gets each action with the bookmark url. It may be null; the open action then only dismisses
	 * the sheet.
	 */
	public BookmarkMenuListener listener;

	@Inject public SearchProviders bookmarkRepository;
	@Inject public ImageLoader imageLoader;

	public interface BookmarkMenuListener {
		void onDelete(String url);
		void onOpen(String url);
		void onAddToLanviLin(String url);
		void onRemoveFromLanviLin(String url);
		void onCopyLink(String url);
	}

	public BookmarkMenuDialog(
		Context context,
		String description,
		String url,
		boolean isFavorite,
		BookmarkMenuListener listener) {

		super(context, R.style.Widget_BottomSheet_Full);
		this.listener = listener;
		this.description = description;
		this.url = url;
		this.isFavorite = isFavorite;
		// Calls super directly, because the override below would wrap this listener a second time.
		super.setOnCancelListener(new ChainedCancelListener2(EmptyCancelListener2.INSTANCE));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The @Inject fields are filled here by hand from the app component's providers, so
		// App.instance.component must already be an AppComponentImpl or the cast fails.
		AppComponentImpl component = (AppComponentImpl) App.instance.component;
		bookmarkRepository = component.searchProvidersProvider.get();
		imageLoader = component.imageLoaderProvider.get();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.bookmark_menu_bottom_sheet, null);

		TextView descriptionView = view.findViewById(R.id.bookmark_menu_description);
		TextView title = view.findViewById(R.id.bookmark_menu_title);
		ImageView icon = view.findViewById(R.id.bookmark_menu_icon);

		// The small favicon is looked up by url; when it cannot be loaded, the generic file icon
		// is shown instead.
		imageLoader.loadWithErrorImage(FileUtils.getFaviconPath(url, PanelSize.SMALL).getAbsolutePath(), icon, R.drawable.ic_file_24dp);
		// Falls back to the full url when getHost2 gives null.
		title.setText(UrlUtils.getHost2(url) != null ? UrlUtils.getHost2(url) : url);
		descriptionView.setText(description);

		view.findViewById(R.id.bookmark_menu_open_new_tab).setOnClickListener(new OpenNewTabClickListener2(this));
		view.findViewById(R.id.bookmark_menu_delete).setOnClickListener(new BookmarkDeleteListener(this));
		view.findViewById(R.id.bookmark_menu_copy).setOnClickListener(new BookmarkCopyLinkListener(this));

		TextView favButton = view.findViewById(R.id.quick_sites_title);
		// The label follows isFavorite as passed at construction; it is set once here and not
		// refreshed after a toggle.
		favButton.setText(isFavorite ? R.string.remove_from_fav_sites : R.string.add_to_favorites);
		view.findViewById(R.id.bookmark_menu_fav_sites).setOnClickListener(new BookmarkHomepageToggleListener(this));


		setContentView(view);
		// Width depends on CommonUtils.isLargeScreen(), while height always fills the window.
		getWindow().setLayout(CommonUtils.isLargeScreen() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Logger2.infoWithVerbosity("Show dialog: 'Bookmark Menu'", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		// Replaces the constructor's default, and the caller's listener gets the same wrapper.
		super.setOnCancelListener(new ChainedCancelListener2(listener));
	}
}
