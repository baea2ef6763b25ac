/*
 * Open-in-new-tab handler for BookmarkMenuDialog. It passes the url to onOpen only when a listener
 * is set and the url is non-empty, and it dismisses the sheet in every case.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.log.Logger2;

public final class OpenNewTabClickListener2 implements View.OnClickListener {
	public final BookmarkMenuDialog dialog;

	public OpenNewTabClickListener2(BookmarkMenuDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		BookmarkMenuDialog dialog = this.dialog;
		if (dialog.listener != null && !TextUtils.isEmpty(dialog.url)) {
			Logger2.infoWithVerbosity("User pressed 'Open In New Tab' in dialog 'Bookmark Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
			dialog.listener.onOpen(dialog.url);
		}

		dialog.dismiss();
	}
}
