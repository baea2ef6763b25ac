/*
 * Parcelable record of one download's status, progress, URL, file name and byte counts.
 */
package com.web.browser.network.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadEvent implements Parcelable {
    public int status;
    public int progress;
    public String url;
    public String fileName;
    public long bytesTotal;
    public long bytesDone;
    /**
     * title is not written to the Parcel, so it is null after a round trip.
     */
    public String title;

    /**
     * status and progress keep their default of 0 with this constructor.
     */
    public DownloadEvent(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    public DownloadEvent(int status, String fileName, String url) {
        this.status = status;
        this.url = url;
        this.fileName = fileName;
    }

    public DownloadEvent(int status, String fileName, String url, int progress, long bytesTotal, long bytesDone) {
        this.status = status;
        this.progress = progress;
        this.url = url;
        this.fileName = fileName;
        this.bytesTotal = bytesTotal;
        this.bytesDone = bytesDone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly; changing one
     * without the other shifts every field after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.progress);
        dest.writeString(this.url);
        dest.writeString(this.fileName);
        dest.writeLong(this.bytesTotal);
        dest.writeLong(this.bytesDone);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: two ints, two strings, two
     * longs.
     */
    public DownloadEvent(Parcel in) {
        this.status = in.readInt();
        this.progress = in.readInt();
        this.url = in.readString();
        this.fileName = in.readString();
        this.bytesTotal = in.readLong();
        this.bytesDone = in.readLong();
    }

    public static final Creator<DownloadEvent> CREATOR = new Creator<DownloadEvent>() {
        @Override
        public DownloadEvent createFromParcel(Parcel source) {
            return new DownloadEvent(source);
        }

        @Override
        public DownloadEvent[] newArray(int size) {
            return new DownloadEvent[size];
        }
    };
}
