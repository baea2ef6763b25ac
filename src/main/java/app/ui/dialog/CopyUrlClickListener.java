package app.ui.dialog;

import android.view.View;

import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.DownloadsActivity;

import iron.web.jalepano.browser.R;

/**
 * Copy action of DownloadMenuSheet. It copies the item's download url if a listener is set,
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
			// As the other actions of the sheet, the listener is the activity's DownloadMenuCallback:
			// the download's source url goes to the clipboard.
			DownloadsActivity.DownloadMenuCallback callback = (DownloadsActivity.DownloadMenuCallback) dialog.listener;
			callback.activity.eventTracker.trackAction(AnalyticsCategory.DOWNLOADS, AnalyticsEvent.DWNLDT_COPY_URL);
			CommonUtils.copyToClipboard(callback.item.origin.url);
			BrowserUtils.showToast(R.string.copied_to_clipboard);
		}

		dialog.dismiss();
	}
}
