/*
 * Runs browser downloads as an Android started service. Static helpers on the UI side pick a file
 * name, ask for storage permission, and then either start the internal engine or hand the link to
 * another app. onStartCommand dispatches start, delete, cancel and cancel-all requests carried as
 * intent extras. Each started download is an RxJava chain that works on the io scheduler and
 * delivers on the main thread, and it is registered by link in downloadSubscriptions and in
 * subscriptions. updateForegroundState sets the shared shouldGoForeground flag while a download is
 * live, and the next progress report promotes the service to the foreground and clears it.
 */
package com.web.browser.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.storage.db.AppDataStore;
import app.download.model.DownloadData;
import app.di.AppComponentImpl;
import app.download.Base64DownloadSubscriber;
import app.download.CancelAllDownloadsSubscriber;
import app.download.CancelDownloadSubscriber;
import app.download.ClearLargeDataAction;
import app.download.CollectDeletableDownloads;
import app.download.DeleteDownloadSubscriber;
import app.download.DeleteDownloadedFile;
import app.download.DownloadFlowFunc;
import app.download.DownloadItemBuilder;
import app.download.DownloadItemLoader;
import app.download.DownloadStartCommand;
import app.download.DownloadSubscriber;
import app.download.LoadDownloadFunc;
import app.download.MarkStatusFailed;
import app.download.MarkStatusPaused;
import app.download.NotEmptyListFunc;
import app.download.NotNullFunc;
import app.download.ReloadDownloadFunc;
import app.download.ResolveDownloadFunc;
import app.download.SetDownloadSize;
import app.download.SetDownloadTotal;
import app.browser.handlers.AppPrefs;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.net.RemoteConfigApi;
import app.ui.activity.BaseActivity;
import app.ui.activity.ListenerMarker;
import app.browser.util.BrowserUtils;
import app.util.BrowserUtilsKt;
import app.util.DownloadException;
import app.util.CoroutineUtils;
import app.files.FileOps;
import app.util.FileUtils;
import app.util.LoggingSubscriber;
import app.util.StartupHooks;
import app.util.TimeUtils;
import app.util.UrlUtils;

import com.web.browser.App;
import com.web.browser.network.models.DownloadEvent;
import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.utils.CustomFileProvider;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DownloadService extends Service {

    /**
     * Passed as the flags argument to every PendingIntent.getActivity call here, so no
     * PendingIntent flag is set.
     */
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set to null by the cancel command; nothing else in this class reads it.
     */
    public PendingDownloadEvent pendingDownloadEvent;
    @Inject
    public AppDataStore downloadDao;
    @Inject
    public AppPrefs settings;
    @Inject
    public RemoteConfigApi dataStore;
    /**
     * Holds every download and base64 subscription started in onStartCommand, so onDestroy can end
     * them all at once.
     */
    public CompositeSubscription subscriptions;
    public NotificationManager notificationManager;
    /**
     * Live downloads keyed by their link, so the same link cannot run twice at the same time. It
     * is wrapped as a synchronized map because the RxJava chains and the main thread can both
     * reach it. The 5 is only the initial capacity.
     */
    public Map<String, DownloadTask> downloadSubscriptions;
    /**
     * Raised by updateForegroundState while any task is still subscribed. It is consumed and reset
     * by the next sendDownloadProgress, which then calls startForeground instead of notify.
     */
    public boolean shouldGoForeground = false;

    public DownloadService() {
        subscriptions = new CompositeSubscription();
        downloadSubscriptions = Collections.synchronizedMap(new HashMap<String, DownloadTask>(5));
    }

    /**
     * Reports a failed download two ways: a local broadcast with the event and the message, and a
     * notification that opens HomeActivity. The service must have run onCreate, because
     * notificationManager is read from it.
     */
    public static void sendDownloadError(DownloadService service, String message, DownloadEvent downloadEvent) {
        Intent intent = new Intent("download_error_action");
        intent.putExtra("download_data", downloadEvent);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        // Detaches the foreground notification without removing it, and re-flags foreground mode
        // if other downloads are still live.
        service.updateForegroundState();

        NotificationManager notificationManager = service.notificationManager;
        Intent notificationIntent = new Intent(App.instance, HomeActivity.class);
        notificationIntent.putExtra("download_notification", true);

        // Request code 0 and no flags, so every download notification shares one PendingIntent for
        // the same HomeActivity intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.instance, 0, notificationIntent, DEFAULT_FLAGS);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.instance, "download_channel_browser_id");
        builder.setSmallIcon(android.R.drawable.stat_notify_error);
        builder.setContentTitle(downloadEvent.fileName);
        builder.setContentText(String.format(App.instance.getString(R.string.file_is_not_downloaded_format), downloadEvent.fileName));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        // The event's status field is used as the notification id. sendDownloadProgress uses the
        // same key, so an error for an event with the same status value replaces that progress
        // notification.
        notificationManager.notify(downloadEvent.status, notification);
    }

    /**
     * Broadcasts progress, then updates the notification only if a DownloadTask is registered
     * under downloadData.url. Without a registered task, only the broadcast goes out.
     */
    public static void sendDownloadProgress(DownloadService service, DownloadEvent downloadEvent, DownloadData downloadData) {
        Intent intent = new Intent("download_progress_action");
        intent.putExtra("download_data", downloadEvent);
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

        Notification notification;
        // The task is looked up by the DownloadData url, while the map is keyed by the start
        // request's link. Both must be the same string for the notification to update.
        DownloadTask downloadTask = service.downloadSubscriptions.get(downloadData.url);
        if (downloadTask != null) {
            // The builder is created on the first progress event and cached in the task. Later
            // calls only change the title, bar and text, so setOnlyAlertOnce from the first build
            // keeps the updates from alerting again.
            if (downloadTask.notificationBuilder != null) {
                downloadTask.notificationBuilder.setContentTitle(downloadEvent.fileName);
                // A negative progress makes the bar indeterminate, and the text then shows "..."
                // instead of a percentage. For example, progress 42 gives a bar at 42 of 100 and
                // "42%" in the format string.
                downloadTask.notificationBuilder.setProgress(100, downloadEvent.progress, downloadEvent.progress < 0);
                downloadTask.notificationBuilder.setContentText(String.format(App.instance.getString(R.string.downloading_format),
                        downloadEvent.progress >= 0 ? downloadEvent.progress + "%" : "..."));
                notification = downloadTask.notificationBuilder.build();
            } else {
                Intent notificationIntent = new Intent(App.instance, HomeActivity.class);
                notificationIntent.putExtra("download_notification", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(App.instance, 0, notificationIntent, DEFAULT_FLAGS);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(App.instance, "download_channel_browser_id");
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
                builder.setContentTitle(downloadEvent.fileName);
                builder.setProgress(100, downloadEvent.progress, downloadEvent.progress < 0);
                builder.setContentText(String.format(App.instance.getString(R.string.downloading_format),
                        downloadEvent.progress >= 0 ? downloadEvent.progress + "%" : "..."));
                builder.setOnlyAlertOnce(true);
                builder.setContentIntent(pendingIntent);
                notification = builder.build();
                downloadTask.notificationBuilder = builder;
            }

            // When updateForegroundState has flagged that downloads are live, this progress
            // notification becomes the foreground notification. The flag is then cleared, so later
            // updates go through notify.
            if (service.shouldGoForeground) {
                Logger2.debugWithVerbosity("Start foreground process from progress", "DOWNLOAD", LogVerbosity.DEFAULT);
                service.startForeground(downloadEvent.status, notification);
                service.shouldGoForeground = false;
            } else {
                service.notificationManager.notify(downloadEvent.status, notification);
            }
        }
    }

    /**
     * Only sends a cancel request to the service. The actual unsubscribe and record update happen
     * in onStartCommand's cancel branch.
     */
    public static void cancelDownload(long downloadId, String link) {
        Intent intent = new Intent(App.instance, DownloadService.class);
        intent.putExtra("download_cancel_command", true);
        intent.putExtra("download_id", downloadId);
        intent.putExtra("download_link", link);
        App.instance.startService(intent);
    }

    /**
     * Collects the deletable records from all stored downloads and drops an empty result. It then
     * deletes the rest in one call and logs the count the delete emits.
     */
    public static void cancelProgressDownloads(AppDataStore downloadDao) {
        downloadDao.getAllDownloads()
                .flatMap(CollectDeletableDownloads.INSTANCE)
                .filter(NotEmptyListFunc.INSTANCE)
                .flatMap(downloadData -> downloadDao.deleteDownloads((List<DownloadData>) downloadData))
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        Logger2.exceptionWithVerbosity(e, e.getMessage(), "DOWNLOAD", LogVerbosity.DEFAULT);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast assumes deleteDownloads emits an Integer count; any other type
                        // would throw ClassCastException here.
                        Logger2.debugWithVerbosity("All progress downloads canceled in DB count:" +
                                (Integer) o, "DOWNLOAD", LogVerbosity.DEFAULT);
                    }
                });
    }

    /**
     * Without a content type, downloadWithFileName takes the name from the URL, falling back to
     * "data.bin".
     */
    public static void downloadFile(ListenerMarker listenerMarker, String link) {
        downloadWithFileName(listenerMarker, link, null,
                null, 0);
    }

    /**
     * Only http-scheme links go to the internal engine. Any other scheme only shows a toast. The
     * permission request gets the start command as its download action and an external-app handoff
     * as its fallback.
     */
    public static void downloadWithInternalEngine(ListenerMarker listenerMarker, String link, String fileName, int flags,
                                                  String contentType, String contentDisposition, boolean forced) {
        Logger2.debugWithVerbosity("Download with Internal Engine " +
                        "from url:" + link + ", contentDisposition:" + contentDisposition +
                ", mimeType:" + contentType + ", flags:" + flags, "DOWNLOAD", LogVerbosity.DEFAULT);
        if (UrlUtils.isHttpScheme(link)) {
            requestStoragePermission(listenerMarker,
                    new DownloadStartCommand(link, fileName, flags, forced),
                    () -> downloadWithExternalEngine(listenerMarker, link, contentType, contentDisposition));
        } else {
            BrowserUtils.showToast(R.string.download_not_supported);
        }
    }

    /**
     * A name is guessed from the headers only when both the content type and the disposition are
     * non-empty. Otherwise the URL's last segment is used. A null from guessFileName is passed on
     * as is, so the internal engine may get a null file name.
     */
    public static void downloadWithFileName(ListenerMarker listenerMarker, String link, String contentType,
                                            String contentDisposition, int flags) {
        String fileName;
        if (!TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(contentDisposition)) {
            fileName = guessFileName(link, contentDisposition, contentType);
        } else {
            fileName = FileUtils.getFileNameFromUrl(link);
            if (TextUtils.isEmpty(fileName)) {
                fileName = "data.bin";
            }
        }
        downloadWithInternalEngine(listenerMarker, link, fileName, flags, contentType, contentDisposition, false);
    }

    /**
     * Forced mode skips the header-based naming and marks the start command as forced, so the
     * given file name is carried through unchanged.
     */
    public static void downloadWithInternalEngineForced(ListenerMarker listenerMarker, String link,
                                                        String fileName, int flags) {
        downloadWithInternalEngine(listenerMarker, link, fileName, flags,
                null, null, true);
    }

    /**
     * Offers the link to every app that can take the download intent. The listenerMarker must be
     * an Activity, since it is cast to start the chooser.
     */
    public static void downloadWithExternalEngine(ListenerMarker listenerMarker, String link,
                                                  String contentType, String contentDisposition) {
        Logger2.debugWithVerbosity("Download with External Engine from url:" +
                link + ", contentDisposition:" + contentDisposition + ", mimeType:" + contentType, "DOWNLOAD",
                LogVerbosity.DEFAULT);
        Intent intent = BrowserUtils.createDownloadIntent(link, contentType, contentDisposition);

        PackageManager packageManager = App.instance.getPackageManager();

        List<ResolveInfo> list;
        // PackageManager.MATCH_ALL only exists from API 23. Older versions get the default query
        // with flags 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        } else {
            list = packageManager.queryIntentActivities(intent, 0);
        }

        List<Intent> intentList = new ArrayList<>();
        // A fresh intent is built per resolved package, so each chooser entry targets exactly one
        // app.
        for (ResolveInfo resInfo : list) {
            String packageName = resInfo.activityInfo.packageName;
            Intent targetIntent = BrowserUtils.createDownloadIntent(link, contentType, contentDisposition);
            targetIntent.setPackage(packageName);
            intentList.add(targetIntent);
        }

        if (!intentList.isEmpty()) {
            // The first package intent becomes the chooser's main target and the rest become its
            // initial intents. For example, three matching apps give one target plus two extra
            // entries.
            Intent chooserIntent = Intent.createChooser(intentList.remove(0), App.instance.getString(R.string.download));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
            Activity activity = (Activity) listenerMarker;
            activity.startActivity(chooserIntent);
        } else {
            // With no matching app, nothing is shown to the user; the case is only logged.
            Logger2.debugWithVerbosity("Download with External Engine Device doesn't " +
                            "have any App to resolve intent:" +
                    intent.toString(), "DOWNLOAD", LogVerbosity.DEFAULT);
        }
    }

    /**
     * URLUtil.guessFileName yields a generic name when it finds nothing better. That generic
     * "downloadfile.bin", in any letter case, counts as no name, as does an empty result, and both
     * return null.
     */
    public static String guessFileName(String link, String contentDisposition, String contentType) {
        String fileName = URLUtil.guessFileName(link, contentDisposition, contentType);
        if (TextUtils.isEmpty(fileName) || "downloadfile.bin".equalsIgnoreCase(fileName)) {
            return null;
        }
        return fileName;
    }

    /**
     * Wraps the two actions in StartupHooks: the hook's fail callback runs downloadAction and its
     * init callback runs fallbackAction. The activity must be a BaseActivity, because it is cast
     * to request the permission.
     */
    public static void requestStoragePermission(ListenerMarker activity, Action0 downloadAction, Action0 fallbackAction) {
        StartupHooks hooks = new StartupHooks() {
            @Override
            public void fail(String[] strings) {
                downloadAction.call();
            }

            @Override
            public void init(String[] strings) {
                fallbackAction.call();
            }
        };
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // The rationale text shown with the permission request is the download string resource.
        String rationale = App.instance.getString(R.string.download);

        ((BaseActivity) activity).requestPermissionsWithRationale(hooks, permissions, rationale);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the dependencies from the app component before any start command is handled.
        // onStartCommand and stopDownload rely on downloadDao and notificationManager being set.
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        dataStore = component.configProvider.get();
        downloadDao = component.sharedPrefs.get();
        settings = component.repository.get();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is cleared before the subscriptions are ended, so no code can look up a task
        // while its chain is being torn down.
        downloadSubscriptions.clear();
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service. There is no request to
        // handle, so the service just stays sticky.
        if (intent == null) {
            return START_STICKY;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A start request needs the command, link and path keys. A request missing any of them
            // falls through to the other commands, and if none match, it is ignored.
            if (extras.containsKey("download_download_command") &&
                    extras.containsKey("download_link") &&
                    extras.containsKey("download_file_path")) {

                String link = extras.getString("download_link");
                int flags2 = extras.getInt("download_flags");
                boolean forced = extras.getBoolean("download_file_name_force", false);
                // The flags are independent bits. For example, 0x111 (273) gives a fixed download
                // name, silenced and open in the files app set, and resumable unset, because bit
                // 0x1000 is clear.
                boolean useFixedDownloadName = (flags2 & 0x100) == 256;
                boolean silenced = (flags2 & 0x10) == 16;
                boolean openInFilesApp = (flags2 & 1) == 1;
                boolean resumable = (flags2 & 0x1000) == 4096;

                Logger2.debugWithVerbosity("Download request link:" + link, "DOWNLOAD", LogVerbosity.DEFAULT);

                // A link that is already running is not started again; instead a
                // "download_already_started" broadcast goes out.
                if (!downloadSubscriptions.containsKey(link)) {
                    String filePath = extras.getString("download_file_path");
                    String fileName = extras.getString("download_file_name");
                    // The value -1 means there is no stored record, so a new DownloadData is built
                    // below instead of being loaded by id.
                    long downloadId = extras.getLong("download_id", -1);
                    long downloadDate = TimeUtils.currentGmtMillis();
                    // Requests without the base64 flag take the network path. Requests with the
                    // flag go to the base64 chain in the else branch.
                    if (!extras.containsKey("download_is_base64_image")) {
                        String headersAsString = extras.getString("download_header");
                        File downloadFile;
                        // This proceeds only if the path is non-null and names an existing
                        // directory or one mkdirs can create, and the link is non-empty. A path
                        // that exists as a plain file fails mkdirs and reaches the warning.
                        if (filePath != null
                                && (((downloadFile = new File(filePath)).exists() && downloadFile.isDirectory())
                                || downloadFile.mkdirs())
                                && !TextUtils.isEmpty(link)) {
                            Observable downloadItem;
                            if (downloadId != -1) {
                                downloadItem = downloadDao.getDownloadById(downloadId);
                            } else {
                                final DownloadData downloadData = new DownloadData(fileName, link, filePath, 2, downloadDate);
                                downloadItem = Observable.just(downloadData);
                            }
                            // The chain sets the size and paused state on the item, then runs the
                            // download flow on the io scheduler and delivers to DownloadSubscriber
                            // on the main thread.
                            Subscription subscription = downloadItem.doOnNext(new SetDownloadSize(downloadDate))
                                    .doOnNext(MarkStatusPaused.INSTANCE)
                                    .subscribeOn(Schedulers.io())
                                    .flatMap(new DownloadFlowFunc(this, headersAsString, resumable, link, flags2,
                                            silenced, openInFilesApp, useFixedDownloadName, forced, fileName, downloadId, filePath))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DownloadSubscriber(this, link, filePath));
                            // This runs on the main thread right after subscribing. Results are
                            // posted to the main thread too, so the map entry is present before
                            // the subscriber receives anything.
                            downloadSubscriptions.put(link, new DownloadTask(subscription, null));
                            subscriptions.add(subscription);
                            Logger2.debugWithVerbosity("Download added to " +
                                    "subscriptionMap link:" + link, "DOWNLOAD", LogVerbosity.DEFAULT);
                        } else {
                            Logger2.warnWithDetails("External storage doesn't " +
                                    "available, url:" + link, "DOWNLOAD");
                        }
                    } else {
                        // The base64 path needs only a non-empty link and a non-null path. No
                        // directory is checked or created here.
                        if (!TextUtils.isEmpty(link) && filePath != null) {
                            // The chain builds an item from the link, loads it by id, clears large
                            // data, sets the total, resolves the result and delivers to
                            // Base64DownloadSubscriber on the main thread.
                            Subscription subscription = Observable.just(link)
                                    .subscribeOn(Schedulers.io())
                                    .map(new DownloadItemBuilder(this, downloadId, fileName,
                                            filePath, link, downloadDate))
                                    .flatMap(new LoadDownloadFunc(this, downloadId))
                                    .doOnNext(ClearLargeDataAction.INSTANCE)
                                    .doOnNext(new SetDownloadTotal(downloadDate))
                                    .flatMap(new ResolveDownloadFunc(this, downloadId))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Base64DownloadSubscriber(this, link));
                            downloadSubscriptions.put(link, new DownloadTask(subscription, null));
                            subscriptions.add(subscription);
                        }
                    }
                } else {
                    Logger2.debugWithVerbosity("Download already in progress downloaded link:" +
                            link, "DOWNLOAD", LogVerbosity.DEFAULT);
                    Intent notify = new Intent("download_already_started");
                    LocalBroadcastManager.getInstance(App.instance).sendBroadcast(notify);
                }
            } else if (extras.containsKey("download_delete_command") && extras.containsKey("download_id")) {
                // The delete command stops the running chain first, so it cannot keep writing
                // while the record and, if requested, the file are removed.
                long downloadId = extras.getLong("download_id");
                boolean deleteFile = extras.getBoolean("download_is_delete_file");
                String link = extras.getString("download_link");
                stopDownload(downloadId, link);

                Observable<Long> idDataStore = Observable.just(downloadId);
                // The flatMap is written before subscribeOn, but subscribeOn still moves the whole
                // chain, the reload included, to the io scheduler.
                idDataStore.flatMap(new ReloadDownloadFunc(this, deleteFile, downloadId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DeleteDownloadSubscriber(this, downloadId));
            } else if (extras.containsKey("download_cancel_command") && extras.containsKey("download_id")) {
                long downloadId = extras.getLong("download_id");
                String link = extras.getString("download_link");
                // A cancel drops the pending event, ends the chain, and re-checks foreground need
                // before the stored record is touched.
                pendingDownloadEvent = null;
                stopDownload(downloadId, link);
                updateForegroundState();

                // With no stored id, only the in-memory task is stopped. Otherwise the record is
                // marked failed, reloaded and its file deleted, and a missing record is filtered
                // out by NotNullFunc.
                if (downloadId != -1L) {
                    downloadDao.getDownloadById(downloadId)
                            .filter(NotNullFunc.INSTANCE)
                            .doOnNext(MarkStatusFailed.INSTANCE)
                            .flatMap(new DownloadItemLoader(this))
                            .doOnNext(DeleteDownloadedFile.INSTANCE)
                            .subscribe(new CancelDownloadSubscriber(this, downloadId));
                }
            } else if (extras.containsKey("download_delete_all_command")) {
                // Every task is unsubscribed in place and the map is cleared in one step
                // afterwards, so the loop never removes entries while iterating.
                Iterator<Map.Entry<String, DownloadTask>> iterator = downloadSubscriptions.entrySet().iterator();
                Logger2.debugWithVerbosity("Cancel all download subscriptions", "DOWNLOAD", LogVerbosity.DEFAULT);

                while (iterator.hasNext()) {
                    Map.Entry<String, DownloadTask> next = iterator.next();
                    final DownloadTask downloadTask = next.getValue();
                    if (downloadTask.subscription != null && !downloadTask.subscription.isUnsubscribed()) {
                        downloadTask.subscription.unsubscribe();
                    } else {
                        Logger2.warnWithDetails("Try to cancel download, but it's unsubscribed", "DOWNLOAD");
                    }
                }
                downloadSubscriptions.clear();

                // Once all chains are ended, CancelAllDownloadsSubscriber gets the total emitted
                // by getBookmarkTotal on the main thread.
                downloadDao.getBookmarkTotal()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CancelAllDownloadsSubscriber(this));
            }
        }
        // Every handled request returns START_STICKY, so the system restarts the service with a
        // null intent after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Ends the chain registered under the link, if any, and always removes the link from the map,
     * even when no task or subscription was found. downloadId is used only in the log message.
     */
    public final void stopDownload(long downloadId, String link) {
        DownloadTask downloadTask = downloadSubscriptions.get(link);
        if (downloadTask != null && downloadTask.subscription != null) {
            if (!downloadTask.subscription.isUnsubscribed()) {
                downloadTask.subscription.unsubscribe();
                Logger2.debugWithVerbosity("Cancel download id:" + downloadId, "DOWNLOAD", LogVerbosity.DEFAULT);
            } else {
                Logger2.warnWithDetails("Try to cancel download, but it's unsubscribed", "DOWNLOAD");
            }
        }
        downloadSubscriptions.remove(link);
    }

    /**
     * Moves a finished file from its cache location, data.path plus data.name, into the public
     * downloads area and returns a Uri for it. Failures are thrown as DownloadException, or on
     * older Android may fall back to BrowserUtilsKt.addToMediaStore.
     */
    public final Uri copyToDownloads(DownloadData data) {
        File downloadDir;

        // From Android Q on, files go through a MediaStore Downloads row. Older versions write
        // into the public Downloads directory directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final File src = new File(data.path, data.name);
            final String mimeType = FileUtils.getMimeType(src.getName());

            String message = new StringBuilder("Copy download from cache:").append(data.toString())
                    .append(", type:").append(mimeType).toString();
            Logger2.debugWithVerbosity(message, "DOWNLOAD", LogVerbosity.DEFAULT);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, src.getName());
            values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
            values.put(MediaStore.Downloads.SIZE, src.length());
            // The row is inserted with name, MIME type and the cache file's size before any bytes
            // are copied. A null Uri means the insert failed and leads to the else branch.
            Uri contentUri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

            if (contentUri != null) {
                OutputStream out = null;
                BufferedSink sink = null;
                FileInputStream fin = null;
                Source source = null;
                try {
                    out = getContentResolver().openOutputStream(contentUri);
                    fin = new FileInputStream(src);
                    sink = Okio.buffer(Okio.sink(out));
                    source = Okio.source(fin);
                    // copy until the source is drained
                    //noinspection StatementWithEmptyBody
                    while (sink.writeAll(source) != 0L) {
                    }
                    // The buffered sink holds data until flushed, so this flush must happen before
                    // the cache file is deleted and the Uri is returned.
                    sink.flush();

                    // The cache copy is removed only after a full copy, so a failed copy leaves
                    // the source in place.
                    FileUtils.deleteFile(src);

                    values.clear();

                    return contentUri;
                } catch (Exception e) {
                    // The user-facing message uses the short name. The event carries the id cast
                    // to int, plus the name and path, so listeners can tell which download failed.
                    DownloadException exception =
                            new DownloadException(String.format(getString(R.string.
                                    download_failed_default_format), data.shortName()),
                                    new DownloadEvent(((int) data.id), data.name, data.path), e);
                    Logger2.exceptionWithVerbosity(exception, new StringBuilder("Error copy file from API Q file:")
                                    .append(src.getAbsolutePath())
                                    .append(", uri:").append(contentUri)
                                    .append(", Cache dir exist:")
                                    .append(src.getParentFile() != null ? src.getParentFile().exists() : "null")
                                    .append(", url:").append(data.url).toString(), "DOWNLOAD",
                            LogVerbosity.DEFAULT);
                    CoroutineUtils.propagate(exception);
                    // propagate always throws
                    throw null;
                } finally {
                    // Each close is guarded on its own, and any close failure is swallowed, so the
                    // return value or the thrown DownloadException from the try block is what the
                    // caller sees.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (source != null) {
                        try {
                            source.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (sink != null) {
                        try {
                            sink.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                // A null Uri from the insert becomes a DownloadException wrapping a
                // FileNotFoundException that records the API level and the source file.
                message = String.format(getString(R.string.download_failed_default_format), data.shortName());
                DownloadException exception = new DownloadException(message,
                        new DownloadEvent(((int) data.id), data.name, data.path),
                        new FileNotFoundException("Failed create file uri is null on Android:" +
                                Build.VERSION.SDK_INT + ", file:" + src));
                CoroutineUtils.propagate(exception);
                // propagate always throws
                throw null;
            }
        } else {
            // On pre-Q devices the public Downloads directory is created if missing. A failed
            // mkdirs is only logged, and canWrite below decides the route.
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadDir.exists()) {
                boolean created = downloadDir.mkdirs();
                Logger2.debugWithVerbosity(new StringBuilder("Creating download dirs status:").append(created ? "created" : "NOT created")
                        .append(", path:").append(downloadDir).toString(), "DOWNLOAD", LogVerbosity.DEFAULT);
            }
            if (downloadDir.canWrite()) {
                FileInputStream fin = null;
                FileOutputStream fout = null;
                BufferedSink sink = null;
                Source source = null;

                final File src = new File(data.path, data.name);
                // A missing cache file fails at once with a FileNotFoundException cause and is not
                // handed to the MediaStore fallback.
                if (!src.exists()) {
                    Logger2.warnWithDetails("Cache file does not exist:" + src, "DOWNLOAD");
                    String message = String.format(getString(R.string.download_failed_default_format), data.shortName());
                    DownloadException exception = new DownloadException(message,
                            new DownloadEvent(((int) data.id), data.name, data.path),
                            new FileNotFoundException("Failed copy file:" + src + ", file does not exist"));
                    CoroutineUtils.propagate(exception);
                    // propagate always throws
                    throw null;
                } else {
                    // The destination keeps the cache file's name. createNewFile's result is
                    // ignored, and FileOutputStream truncates an existing file of that name, so it
                    // is overwritten.
                    final File dest = new File(downloadDir, data.name);
                    try {
                        //noinspection ResultOfMethodCallIgnored
                        dest.createNewFile();
                        fout = new FileOutputStream(dest);
                        fin = new FileInputStream(src);
                        sink = Okio.buffer(Okio.sink(fout));
                        source = Okio.source(fin);

                        // copy until the source is drained
                        //noinspection StatementWithEmptyBody
                        while (sink.writeAll(source) != 0L) {
                        }
                        // The flush has to come before the FileOps calls and the deletion of the
                        // cache file, so the destination holds the full content by then.
                        sink.flush();

                        // The FileOps hooks run on the finished destination before the cache file
                        // is deleted.
                        FileOps.afterInsert(dest);
                        FileOps.finishInsert(dest);
                        FileUtils.deleteFile(src);

                        // The returned Uri comes from CustomFileProvider for the destination's
                        // directory and name.
                        return CustomFileProvider.getUri(dest.getParent(), dest.getName());
                    } catch (Exception e) {
                        // Any copy failure is only logged as a warning. The download is then
                        // handed to addToMediaStore instead of being thrown.
                        Logger2.warnWithVerbosity(e, "Error copy use file access source:" +
                                src.getAbsolutePath() + ", destination:" +
                                dest.getAbsolutePath(), "DOWNLOAD", LogVerbosity.DEFAULT);
                        return BrowserUtilsKt.addToMediaStore(this, data);
                    } finally {
                        // The same guarded close pattern as the Q branch applies, so a failing
                        // close never hides the result.
                        if (fout != null) {
                            try {
                                fout.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (fin != null) {
                            try {
                                fin.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (source != null) {
                            try {
                                source.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (sink != null) {
                            try {
                                sink.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            } else {
                // A Downloads directory that cannot be written sends the file through
                // addToMediaStore without any copy being tried here.
                Logger2.debugWithVerbosity("External storage has 'read-only' mode use MediaStore API", "DOWNLOAD",
                        LogVerbosity.DEFAULT);
                return BrowserUtilsKt.addToMediaStore(this, data);
            }
        }
    }

    /**
     * Used to sniff the start of a response body. The bytes are read from the body's stream, so a
     * caller that keeps reading the same body continues after them.
     */
    public final byte[] readMagicBytes(Response response) {
        // The result is always 10 bytes long. If response.isSuccessful() is false, the read returns
        // fewer bytes or an exception is thrown, the unfilled positions stay zero.
        byte[] magic = new byte[10];
        try {
            if (response.isSuccessful()) {
                response.body().byteStream().read(magic);
            }
        } catch (Exception e) {
            Logger2.warnWithVerbosity(e, "Error getting magic bytes from download stream", "DOWNLOAD",
                    LogVerbosity.DEFAULT);
        }
        return magic;
    }

    /**
     * Drops foreground mode but keeps the notification (false), then raises shouldGoForeground if
     * any registered task is still subscribed. The flag is never lowered here; only
     * sendDownloadProgress clears it after calling startForeground.
     */
    public final void updateForegroundState() {
        Logger2.debugWithVerbosity("Stop foreground", "DOWNLOAD", LogVerbosity.DEFAULT);
        stopForeground(false);
        for (Map.Entry<String, DownloadTask> download : downloadSubscriptions.entrySet()) {
            // A task whose subscription is null or already ended does not count as live.
            if (download.getValue().subscription != null && !download.getValue().subscription.isUnsubscribed()) {
                Logger2.debugWithVerbosity(new StringBuilder("Should go foreground because " +
                        "some download in progress url:").append(download.getKey()).toString(), "DOWNLOAD",
                        LogVerbosity.DEFAULT);
                shouldGoForeground = true;
            }
        }
    }

    /**
     * A running download subscription together with its notification builder.
     */
    public class DownloadTask {
        /**
         * The constructor stores the subscription. The fields url, downloadId, progress and
         * startTime keep their Java defaults unless other code sets them.
         */
        public String url;
        public long downloadId;
        public int progress;
        public long startTime;
        public DownloadEvent event;
        public Subscription subscription;
        /**
         * Starts null and is created and cached by sendDownloadProgress on the task's first
         * progress event.
         */
        public NotificationCompat.Builder notificationBuilder;

        /**
         * onStartCommand always passes a null event.
         */
        public DownloadTask(Subscription subscription, DownloadEvent event) {
            this.subscription = subscription;
            this.event = null;
            TimeUtils.currentGmtMillis();
        }
    }
}
