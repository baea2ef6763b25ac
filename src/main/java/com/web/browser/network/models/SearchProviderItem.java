/*
 * Parcelable model of a search provider whose identity rests only on providerId. The Parcel
 * carries providerId, name, url, urlParams and publicFlag, so suggestUrl, iconUrl and isDefault
 * come back null or false after a round trip.
 */
package com.web.browser.network.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchProviderItem implements Parcelable {

    public String providerId;
    public String name;
    public String url;
    public String suggestUrl;
    public String urlParams;
    public String iconUrl;
    public boolean publicFlag;
    public boolean isDefault;

    public SearchProviderItem() {
    }

    /**
     * Two items are equal when their providerIds are equal, and also when both are null. The
     * getClass check keeps a subclass instance from ever equalling a base one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        SearchProviderItem that = (SearchProviderItem) obj;
        return providerId != null ? providerId.equals(that.providerId) : that.providerId == null;
    }

    /**
     * Uses only providerId, so it stays consistent with equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return providerId != null ? providerId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The string shows only id, name, url, urlParams and publicFlag.
        return "SearchProviderItem{" + "id='" + providerId + '\'' + ", name='" + name + '\'' + ", url='" + url + '\'' + ", urlParams='" + urlParams +
                '\'' + ", publicFlag=" + publicFlag +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.providerId);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.urlParams);
        // The boolean is stored as a byte of 1 or 0, and the Parcel constructor reads any non-zero
        // byte as true.
        dest.writeByte(this.publicFlag ? (byte) 1 : (byte) 0);
    }

    /**
     * Fields are read in the order writeToParcel writes them; the three fields not written keep
     * their defaults.
     */
    public SearchProviderItem(Parcel in) {
        this.providerId = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        this.urlParams = in.readString();
        this.publicFlag = in.readByte() != 0;
    }

    public static final Creator<SearchProviderItem> CREATOR = new Creator<SearchProviderItem>() {
        @Override
        public SearchProviderItem createFromParcel(Parcel source) {
            return new SearchProviderItem(source);
        }

        @Override
        public SearchProviderItem[] newArray(int size) {
            return new SearchProviderItem[size];
        }
    };
}
