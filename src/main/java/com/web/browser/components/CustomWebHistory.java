/*
 * Holds one navigation history as a list of items with a current position, and can be passed
 * through a Parcel. Adding an item drops every entry after the current one, appends the new item
 * and may copy a search query into it from its URL when an earlier search entry is on the same
 * domain. Each read and write of items and currentIndex happens under lock, except in the Parcel
 * constructor. Only the items and the index are parcelled, so a restored history has
 * lastAccessTime 0.
 */
package com.web.browser.components;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.UrlUtils;

import com.web.browser.ui.widgets.CustomWebHistoryItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomWebHistory implements Parcelable {

    /**
     * truncateForward replaces this list with a new one, so a reference held from outside can go
     * stale.
     */
    public List<CustomWebHistoryItem> items = new ArrayList<>(5);
    /**
     * -1 means there is no current item.
     */
    public int currentIndex = -1;
    public long lastAccessTime = 0;
    public final Object lock = new Object();

    public CustomWebHistory() {
    }

    /**
     * Example: items [A, B, C] with currentIndex 0; adding D gives [A, D] and currentIndex 1. The
     * index comes from indexOf, so if an earlier entry equals the item, currentIndex points to
     * that earlier position and not to the end.
     */
    public void add(CustomWebHistoryItem item) {
        synchronized (this.lock) {
            this.truncateForward();
            this.items.add(item);
            this.mergeSimilarEntry(this.items, item);
            this.currentIndex = this.items.indexOf(item);
        }
    }

    /**
     * Keeps the entries up to and including the current one. The result is copied into a new list
     * because subList is only a view. With currentIndex -1 and a non-empty list, subList(0, 0)
     * leaves the history empty.
     */
    public final void truncateForward() {
        synchronized (this.lock) {
            if (!this.items.isEmpty() && this.currentIndex != this.items.size() - 1) {
                if (this.items.size() >= this.currentIndex + 1) {
                    this.items = new ArrayList<>(this.items.subList(0, this.currentIndex + 1));
                }
            }
        }
    }

    public final void mergeSimilarEntry(List<CustomWebHistoryItem> inItems, CustomWebHistoryItem newItem) {
        int indexFirstInsert;
        boolean theSameDomains;
        synchronized (this.lock) {
            indexFirstInsert = inItems.indexOf(newItem);
            if (indexFirstInsert > 0 && !newItem.hasSearchQuery()) {
                theSameDomains = true;
                int i = indexFirstInsert - 1;
                // walk back to the nearest earlier entry that carries a search query
                while (i >= 0) {
                    CustomWebHistoryItem i_item2;
                    try {
                        i_item2 = inItems.get(i);
                    } catch (IndexOutOfBoundsException e) {
                        return;
                    }
                    if (i_item2.hasSearchQuery()) {
                        String host1 = UrlUtils.getHost2(newItem.url);
                        String host2 = UrlUtils.getHost2(i_item2.url);
                        // If either host is empty, the domains count as different and nothing is
                        // merged.
                        if (!TextUtils.isEmpty(host1) && !TextUtils.isEmpty(host2)) {
                            host1 = host1.trim().toLowerCase();
                            host2 = host2.trim().toLowerCase();
                            // Hosts that differ still match when they are equal after
                            // UrlUtils.removeExtension.
                            if (!host1.equals(host2)) {
                               theSameDomains = UrlUtils.removeExtension(host1).equals(UrlUtils.removeExtension(host2));
                            }
                        } else {
                            theSameDomains = false;
                        }
                        if (theSameDomains) {
                            // name of the query parameter whose value is the previous search query
                            String paramName = "";
                            Uri uri = Uri.parse(i_item2.url);
                            // Android's getQueryParameterNames throws on opaque URIs, so only
                            // hierarchical URIs are searched.
                            if (uri.isHierarchical()) {
                                Iterator<String> iterator = uri.getQueryParameterNames().iterator();
                                while (iterator.hasNext()) {
                                    String name = iterator.next();
                                    if (name != null) {
                                        String value = uri.getQueryParameter(name);
                                        // The first parameter whose value equals the earlier
                                        // search query, ignoring case, is used. A null searchQuery
                                        // never matches.
                                        if (value != null && value.equalsIgnoreCase(i_item2.searchQuery)) {
                                            paramName = name;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(paramName)) {
                                String newItemParamValue = UrlUtils.getQueryParameter2(newItem.url, paramName);
                                if (!TextUtils.isEmpty(newItemParamValue)) {
                                    newItem.searchQuery = newItemParamValue;
                                }
                            }
                        }
                        return;
                    }
                    i--;
                }
            }
        }
    }

    public CustomWebHistoryItem getCurrentItem() {
        synchronized (this.lock) {
            // Returns null when the index is -1 or lies past the end of the list.
            if (this.currentIndex != -1 && this.items.size() > this.currentIndex) {
                return this.items.get(this.currentIndex);
            }
        }
        return null;
    }

    public String getCurrentUrl() {
        CustomWebHistoryItem item = this.getCurrentItem();
        return item != null ? item.url : "";
    }


    public int size() {
        synchronized (this.lock) {
            return this.items.size();
        }
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    public CustomWebHistory(Parcel in) {
        items = in.createTypedArrayList(CustomWebHistoryItem.CREATOR);
        currentIndex = in.readInt();
    }

    public static final Creator<CustomWebHistory> CREATOR = new Creator<CustomWebHistory>() {
        @Override
        public CustomWebHistory createFromParcel(Parcel in) {
            return new CustomWebHistory(in);
        }

        @Override
        public CustomWebHistory[] newArray(int size) {
            return new CustomWebHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The list and the index are written under the same lock, so the parcel holds a matching
        // pair.
        synchronized (this.lock) {
            dest.writeTypedList(items);
            dest.writeInt(currentIndex);
        }
    }
}
