package app.ui.activity;

import android.content.Intent;
import android.view.View;

import app.browser.handlers.EventTracker;
import app.log.Logger2;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.FileUtils;

import com.web.browser.network.models.DownloadEvent;

public final class DownloadOpenClickListener implements View.OnClickListener
{
    public final BaseActivity activity;
    public final DownloadEvent downloadEvent;
    public final boolean openFile;
    public final EventTracker tracker;

    public DownloadOpenClickListener(final BaseActivity activity,
                                     final DownloadEvent downloadEvent,
                                     final boolean openFile,
                                     final EventTracker tracker)
    {
        this.activity = activity;
        this.downloadEvent = downloadEvent;
        this.openFile = openFile;
        this.tracker = tracker;
    }

    @Override
    public void onClick(final View v)
    {
        // Runs before the openFile check, so a listener built with openFile false only dismisses
        // the notification.
        BrowserUtils.cancelNotification(downloadEvent.status);
        if (openFile)
        {
            final boolean isImage = FileUtils.isImageFile(downloadEvent.fileName);
            // Image detection looks only at the file name, so the choice between the two events
            // depends on the name alone.
            tracker.trackAction(AnalyticsCategory.CONTENT,
                                isImage ? AnalyticsEvent.IMAGE_DWNLD_OPEN :
                                AnalyticsEvent.FILE_DWNLD_OPEN);
            Intent resolvedIntent =
                    BrowserUtils.createFileViewIntent(downloadEvent.fileName,
                                                      downloadEvent.title);
            // Resolvability is tested on the plain view intent, while the chooser intent built
            // from the same name and title is the one actually started.
            if (CommonUtils.isResolvable(resolvedIntent))
            {
                Logger2.debugWithVerbosity("Open intent for file:" + downloadEvent.fileName,
                                "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
                Intent openWithChooser =
                        BrowserUtils.createOpenWithChooser(downloadEvent.fileName,
                                                           downloadEvent.title);
                CommonUtils.startActivitySafely(activity, openWithChooser);
            }
            else
            {
                CommonUtils.openDownloadsFolder();
            }
        }
    }
}
