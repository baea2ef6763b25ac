/*
 * Subscriber for one base64 download, keyed by link in the service's downloadSubscriptions map.
 * onNext broadcasts "download_completed_action" locally with the event, a formatted message and
 * the base64-image flag. onCompleted and onError each remove the link from the map, so the entry
 * goes on either outcome. onError also logs the failure and reports it through
 * DownloadService.sendDownloadError.
 */
package app.download;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.Logger2;
import app.util.DownloadException;

import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import iron.web.jalepano.browser.R;

import rx.Subscriber;

/**
 * Ends a base64 (data: url) download: reports it completed, marked as a base64 image, or reports
 * the error; either way the link leaves the service's map.
 */
public final class Base64DownloadSubscriber extends Subscriber<DownloadEvent> {
    public final DownloadService service;
    public final String link;

    public Base64DownloadSubscriber(DownloadService service, String link) {
        this.service = service;
        this.link = link;
    }

    @Override
    public void onCompleted() {
        this.service.downloadSubscriptions.remove(this.link);
    }

    @Override
    public void onError(Throwable e) {
        Logger2.exceptionWithVerbosity(e, "Base64 download failed", "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        this.service.downloadSubscriptions.remove(this.link);
        // A DownloadException that carries an event supplies its own message and event; any other
        // error, or one without an event, is reported with the default format filled with "image"
        // and a new event named "image" with a null second value.
        if (e instanceof DownloadException && ((DownloadException) e).downloadEvent != null) {
            DownloadException exception = (DownloadException) e;
            DownloadService.sendDownloadError(this.service, exception.displayMessage, exception.downloadEvent);
        } else {
            DownloadService.sendDownloadError(this.service,
                    String.format(this.service.getString(R.string.download_failed_default_format), "image"),
                    new DownloadEvent("image", null));
        }
    }

    @Override
    public void onNext(DownloadEvent event) {
        Logger2.debugWithVerbosity("Base64 download completed:" + event.fileName, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        Intent intent = new Intent("download_completed_action");
        intent.putExtra("download_data", event);
        intent.putExtra("message", String.format(this.service.getString(R.string.file_is_downloaded_format), event.fileName));
        intent.putExtra("download_is_base64_image", true);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
    }
}
