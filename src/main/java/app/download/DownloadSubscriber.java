/*
 * Final subscriber of a download started through the service. onNext turns a pending check into a
 * local broadcast, and a finished download into a broadcast plus a notification. onCompleted and
 * onError both run finish(), which drops the link from the service's downloadSubscriptions and
 * refreshes the foreground state. onError then picks one of three error reports, depending on what
 * the throwable carries. The service, link and file path are fixed at construction; the only state
 * written back is the service's map, its pendingDownloadEvent and its notifications.
 */
package app.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.Logger2;
import app.util.DownloadException;
import app.util.FileUtils;
import app.util.LoggingSubscriber;

import com.web.browser.App;
import com.web.browser.network.models.DownloadEvent;
import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import rx.Subscriber;

/**
 * Ends a download started by the service's download command. A PendingDownloadEvent (a check
 * that needs the user) is kept on the service and broadcast under its action; a DownloadEvent is
 * the finished download. A failure marks the stored record failed and reports the error. In
 * every case the link leaves the service's map, so the user's answer or a retry can start it
 * again.
 */
public final class DownloadSubscriber extends Subscriber<Object> {
    public final DownloadService service;
    /**
     * Key under which the service keeps this download in downloadSubscriptions; also the source of
     * the file name for a generic error.
     */
    public final String link;
    /**
     * Used only to build the error event when the failure carries no DownloadEvent of its own.
     */
    public final String filePath;

    public DownloadSubscriber(DownloadService service, String link, String filePath) {
        this.service = service;
        this.link = link;
        this.filePath = filePath;
    }

    @Override
    public void onCompleted() {
        finish();
    }

    @Override
    public void onError(Throwable e) {
        Logger2.exceptionWithVerbosity(e, "Download failed url:" + this.link, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        // finish() runs before the report, so the link is already out of the map when the error is
        // sent.
        finish();
        if (e instanceof DownloadException && ((DownloadException) e).downloadEvent != null) {
            final DownloadException exception = (DownloadException) e;
            // A positive status is taken as a stored record's id, and the record is reloaded
            // through the chain below before the error goes out; zero or a negative status means
            // there is no record, so the thrown event is sent as it is.
            if (exception.downloadEvent.status > 0) {
                // status carries the record id.
                this.service.downloadDao.getDownloadById(exception.downloadEvent.status)
                        .doOnNext(RequireDownloadItem.INSTANCE)
                        .doOnNext(MarkStatusPending.INSTANCE)
                        .flatMap(new ReloadDownloadItem(this))
                        .map(new DownloadEventFunc(exception.downloadEvent))
                        .subscribe(new LoggingSubscriber<DownloadEvent>() {
                            @Override
                            public void onNext(DownloadEvent downloadEvent) {
                                DownloadService.sendDownloadError(service, exception.displayMessage, downloadEvent);
                            }
                        });
            } else {
                DownloadService.sendDownloadError(this.service, exception.displayMessage, exception.downloadEvent);
            }
        } else {
            // Any other throwable, or a DownloadException without an event, gets the default
            // failure text built from the file name in the link.
            String name = FileUtils.getFileNameFromUrl(this.link);
            DownloadService.sendDownloadError(this.service,
                    String.format(this.service.getString(R.string.download_failed_default_format), name),
                    new DownloadEvent(name, this.filePath));
        }
    }

    @Override
    public void onNext(Object result) {
        if (result instanceof PendingDownloadEvent) {
            PendingDownloadEvent event = (PendingDownloadEvent) result;
            // Only one pending check is held; a newer one replaces an earlier one that was not
            // answered.
            this.service.pendingDownloadEvent = event;
            String action;
            switch (event.action) {
                case DOWNLOAD_ASK_BEFORE:
                    action = "download_ask_before_action";
                    break;
                case DOWNLOAD_WEB_PAGE:
                    action = "download_web_page_action";
                    break;
                case DOWNLOAD_AGAIN_SAME_NAME:
                    action = "download_again_action";
                    break;
                // Any action not listed above gets the large-file broadcast.
                default:
                    action = "download_large_file_action";
                    break;
            }
            Intent intent = new Intent(action);
            // Receivers read the event from download_data, the same key the finished broadcast
            // uses.
            intent.putExtra("download_data", event);
            LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
        } else if (result instanceof DownloadEvent) {
            DownloadEvent event = (DownloadEvent) result;
            String message = String.format(this.service.getString(R.string.file_is_downloaded_format), event.fileName);
            Logger2.debugWithVerbosity("Download completed:" + event.fileName, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
            Intent intent = new Intent("download_completed_action");
            intent.putExtra("download_data", event);
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);

            // The finished notification replaces the progress one (same id).
            Intent notificationIntent = new Intent(App.instance, HomeActivity.class);
            notificationIntent.putExtra("download_notification", true);
            // Every finished notification uses request code 0 and the same target activity, and
            // extras do not make PendingIntents distinct, so all of them share one PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(App.instance, 0, notificationIntent, DownloadService.DEFAULT_FLAGS);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(App.instance, "download_channel_browser_id");
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            builder.setContentTitle(event.fileName);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            this.service.notificationManager.notify(event.status, notification);
        }
    }

    private void finish() {
        // The link is removed first, so updateForegroundState sees the map without this download.
        this.service.downloadSubscriptions.remove(this.link);
        this.service.updateForegroundState();
    }
}
