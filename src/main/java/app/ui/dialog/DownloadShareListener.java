/*
 * Click handler for "Share" in the download menu. When the menu has a listener, it tracks a share
 * event and builds a SEND intent for the downloaded file. The intent carries a file-provider URI,
 * the content resolver's MIME type and the file name as subject. It is started through a chooser.
 * The menu is dismissed in every case.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.common.CommonUtils;
import app.download.model.DownloadData;
import app.log.LogBuffer;
import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.App;
import com.web.browser.ui.activity.DownloadsActivity;
import com.web.browser.utils.CustomFileProvider;

import iron.web.jalepano.browser.R;

public final class DownloadShareListener implements View.OnClickListener {
    public final DownloadMenuSheet menu;

    public DownloadShareListener(final DownloadMenuSheet sheet) {
        this.menu = sheet;
    }

    @Override
    public final void onClick(final View v) {
        if (this.menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.debugWithVerbosity("User pressed 'Share' in dialog 'Download Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            DownloadMenuSheet.DownloadMenuListener listener = this.menu.listener;
            DownloadData data = this.menu.item.origin;
            // The listener must be a DownloadsActivity.DownloadMenuCallback, or the cast throws.
            DownloadsActivity.DownloadMenuCallback callback = (DownloadsActivity.DownloadMenuCallback) listener;

            callback.activity.eventTracker.trackAction(AnalyticsCategory.DOWNLOADS, AnalyticsEvent.DWNLD_SHARE);

            // The file shared is the callback item's origin, not the menu item read above.
            final DownloadData downloadData = callback.item.origin;

            // The URI is built from the stored directory path and file name, so both must point at
            // the existing file.
            Uri uri = CustomFileProvider.getUri(downloadData.path, downloadData.name);
            Activity activity2 = callback.activity;

            String title = callback.item.origin.name;
            // getType may return null for a URI it cannot type. That null goes straight into
            // setType.
            String mimeType = activity2.getContentResolver().getType(uri);
            Intent intent = new Intent("android.intent.action.SEND");

            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setType(mimeType);
            intent.putExtra("android.intent.extra.SUBJECT", title);
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the provider uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The chooser lets the user pick a target app every time, under the share_via title.
            Intent createChooser = Intent.createChooser(intent, App.instance.getString(R.string.share_via));

            CommonUtils.startActivitySafely(activity2, createChooser);
        }
        // Runs even with no listener, so the menu always closes.
        this.menu.dismiss();
    }
}
