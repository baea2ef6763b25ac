/*
 * Full-screen bottom sheet that lists the given apps in a vertical RecyclerView; tapping a row
 * passes that AppInfo to the caller's listener and then closes the sheet.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppInfo;
import app.ui.adapter.AppInfoAdapter;
import app.ui.adapter.ItemActionListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import iron.web.jalepano.browser.R;

import java.util.List;

public final class BrowserListDialog extends BottomSheetDialog {
	

	public final List<AppInfo> browsers;
	public final ItemActionListener<AppInfo> listener;

	public BrowserListDialog(Context context, List<AppInfo> browsers, ItemActionListener<AppInfo> listener) {
		super(context, R.style.Widget_BottomSheet_Full);
		this.browsers = browsers;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.dialog_list_app, null);

		RecyclerView listView = view.findViewById(R.id.base_recycler_list);
		AppInfoAdapter adapter = new AppInfoAdapter();
		// The adapter holds the caller's list itself, not a copy.
		adapter.items = this.browsers;

		listView.setLayoutManager(new LinearLayoutManager(getContext()));
		listView.setHasFixedSize(true);
		listView.setAdapter(adapter);

		// The caller's listener runs first and the sheet dismisses afterwards, so the listener
		// still sees the dialog open.
		adapter.clickListener = new ItemActionListener<AppInfo>() {
			@Override
			public void onItemAction(View view, AppInfo browser) {
				listener.onItemAction(view, browser);
				dismiss();
			}
		};

		setContentView(view);
		Window win = this.getWindow();
		// Dialog.getWindow may return null, so the full-screen size is applied only when a window
		// exists.
		if (win != null) {
			win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
}
