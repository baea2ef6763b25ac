/*
 * Scan-completion callback for the media scanner that only writes a detailed-verbosity lifecycle
 * log line.
 */
package app.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.log.Logger2;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * The listener holds no state, so one shared instance serves every scan.
     */
    public static final MediaScanListener INSTANCE = new MediaScanListener();

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        Logger2.debugWithVerbosity("Media is updated", "LIFECYCLE", Logger2.LogVerbosity.DETAILS);
    }
}
