/*
 * An unchecked exception for a failed download that keeps the user-facing message apart from the
 * cause and carries the DownloadEvent describing the download.
 */
package app.util;

import com.web.browser.network.models.DownloadEvent;

public final class DownloadException extends RuntimeException {

    public final String displayMessage;

    public final DownloadEvent downloadEvent;

    public DownloadException(String displayMessage, DownloadEvent downloadEvent, Throwable e) {
        super(displayMessage, e);

        this.displayMessage = displayMessage;
        this.downloadEvent = downloadEvent;
    }
}
