package app.ui.dialog;

import android.view.View;

import app.log.Logger2;

/**
 * Copy action of DownloadMenuSheet. It passes the item's download to the listener if one is set,
 * then always dismisses the sheet.
 */
public final class CopyUrlClickListener implements View.OnClickListener {
	public final DownloadMenuSheet dialog;

	public CopyUrlClickListener(DownloadMenuSheet dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		DownloadMenuSheet dialog = this.dialog;
		if (dialog.listener != null) {
			Logger2.infoWithVerbosity("User pressed 'Copy URL' in dialog 'Download Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
			dialog.listener.onCopyUrl(dialog.item.getDownload());
		}

		dialog.dismiss();
	}
}
