package app.files;

import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaScannerConnection;

import app.util.FileUtils;
import app.util.MediaScanListener;

import com.web.browser.App;

import java.io.File;

/**
 * Makes a file written to or deleted from shared storage known to the system. Used before
 * Android 10, where downloads are written by path.
 */
public final class FileOps {

    /**
     * Lists a finished download in the system downloads app (the list that
     * DownloadManager.ACTION_VIEW_DOWNLOADS opens), without a notification.
     */
    public static void afterInsert(File file) {
        DownloadManager downloadManager = (DownloadManager) App.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.addCompletedDownload(file.getName(), file.getName(), true,
                FileUtils.getMimeType(file.getName()), file.getAbsolutePath(), file.length(), false);
    }

    /**
     * Has the media scanner read the file's path again, so MediaStore adds a new file and drops a
     * deleted one; MediaScanListener logs when it is done.
     */
    public static void finishInsert(File file) {
        MediaScannerConnection.scanFile(App.instance, new String[]{file.getAbsolutePath()},
                new String[]{FileUtils.getMimeType(file.getName())}, MediaScanListener.INSTANCE);
    }
}
