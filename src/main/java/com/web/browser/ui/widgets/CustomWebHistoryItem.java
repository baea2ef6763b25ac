/*
 * Parcelable history entry holding a URL, an optional search query and the distinct URLs the entry
 * has held in turn.
 */
package com.web.browser.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomWebHistoryItem implements Parcelable {

    public String searchQuery;
    /**
     * Not written to the parcel, so an entry read from a parcel holds only its current URL here.
     */
    public List<String> urlHistory = new ArrayList<>(1);
    public String url;

    public boolean hasSearchQuery() {
        return searchQuery != null;
    }

    public CustomWebHistoryItem(String url) {
        setUrl(url);
    }

    public CustomWebHistoryItem(String url, String searchQuery) {
        setUrl(url);
        this.searchQuery = searchQuery;
    }

    public void setUrl(String url) {
        // Equal consecutive values are skipped, null-safe. Example: setUrl("a"), setUrl("a"),
        // setUrl("b") gives [a, b]; a first setUrl(null) adds nothing.
        if(!TextUtils.equals(this.url, url)) {
            this.url = url;
            urlHistory.add(url);
        }
    }

    @Override
    public String toString() {
        return "CustomWebHistoryItem{" +
                "searchQuery='" + searchQuery + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public CustomWebHistoryItem(Parcel in) {
        // Reads in the order writeToParcel writes: query first, then URL.
        searchQuery = in.readString();
        setUrl(in.readString());
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(searchQuery);
        out.writeString(url);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CustomWebHistoryItem> CREATOR = new Parcelable.Creator<CustomWebHistoryItem>() {
        @Override
        public CustomWebHistoryItem createFromParcel(Parcel in) {
            return new CustomWebHistoryItem(in);
        }

        @Override
        public CustomWebHistoryItem[] newArray(int size) {
            return new CustomWebHistoryItem[size];
        }
    };

}
