package app.download;

import app.ui.activity.ListenerMarker;

import com.web.browser.services.DownloadService;

import rx.functions.Action0;

/**
 * Fallback of a base64 image download when storage permission is refused: hands the link to
 * another app, as the service does for refused internal downloads.
 */
public final class StartDownloadAction implements Action0 {
    public final ListenerMarker activity;
    public final String url;

    public StartDownloadAction(ListenerMarker activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void call() {
        DownloadService.downloadWithExternalEngine(this.activity, this.url, null, null);
    }
}
