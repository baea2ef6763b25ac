/*
 * Extends DownloadEvent with the target directory, file size and the kind of decision the download
 * is waiting for. It adds nothing to writeToParcel, so a Parcel carries only the parent's fields
 * and CREATOR rebuilds a plain DownloadEvent.
 */
package com.web.browser.network.models;

public class PendingDownloadEvent extends DownloadEvent {
    public int fileSize;
    public DownloadAction action;
    /**
     * The constructor does not set this, so it stays 0 until assigned.
     */
    public long createdTime;
    public String directory;

    public enum DownloadAction {
        DOWNLOAD_AGAIN_SAME_NAME, DOWNLOAD_WEB_PAGE, DOWNLOAD_LARGE_FILE, DOWNLOAD_ASK_BEFORE
    }

    public PendingDownloadEvent(String directory, String fileName, String url, int fileSize, DownloadAction action) {
        super(fileName, url);
        this.directory = directory;
        this.action = action;
        this.fileSize = fileSize;
    }
}
