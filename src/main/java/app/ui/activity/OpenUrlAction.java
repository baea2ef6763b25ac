/*
 * Opens a pending download's directory value as a URI in the home activity.
 */
package app.ui.activity;

import android.content.Intent;
import android.net.Uri;

import app.common.CommonUtils;

import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.ui.activity.HomeActivity;

import rx.functions.Action0;

public final class OpenUrlAction implements Action0 {
    public final BaseActivity activity;
    public final PendingDownloadEvent event;

    public OpenUrlAction(BaseActivity activity, PendingDownloadEvent pendingDownloadEvent) {
        this.activity = activity;
        this.event = pendingDownloadEvent;
    }

    @Override
    public void call() {
        // The directory string is parsed as a URI and set as the intent data, so HomeActivity
        // receives it as its launch URI.
        String url = event.directory;
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setData(Uri.parse(url));
        // The launch goes through startActivitySafely with this activity as the context.
        CommonUtils.startActivitySafely(activity, intent);
    }
}
