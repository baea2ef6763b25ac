package com.web.browser.ui.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.webclient.PageUrlState;

/**
 * Holds one browser tab's identity, position, URL state, title and timestamps, and makes it
 * Parcelable. Two tabs are equal when their ids match, whatever the other fields hold.
 */
public class TabDataItem implements Parcelable {
	public long         id;
	public long         parentId;
	public long         index;
	public PageUrlState urlState;
	public String       title;
	public long         createdTime;
	public long         lastAccessTime;
    public String       url;
	public TabDataItem(long id, long parentId, long index, String lastVisitedUrl, String url, String
			title, long createdTime, long lastAccessTime) {
		// The last visited URL is wrapped in a new PageUrlState before delegating.
		this(id, parentId, index, new PageUrlState(lastVisitedUrl), url, title, createdTime, lastAccessTime);
	}
	
	public TabDataItem(long parentId, long index, PageUrlState currentPageUrlState, String lastVisitedUrl, String
			title, long createdTime, long lastAccessTime) {
		// Passes -1 as the id, the value used for a tab that has none yet.
		this(-1, parentId, index, currentPageUrlState, lastVisitedUrl,title, createdTime,
				lastAccessTime);
	}
	
	public TabDataItem(long id, long parentId, long index, PageUrlState
			urlState, String url, String title, long createdTime, long lastAccessTime) {
		this.id = id;
		this.parentId = parentId;
		this.index = index;
		// A null state becomes PageUrlState(""), so urlState is non-null after this constructor,
		// and an empty or null title falls back to that state's url.
		this.urlState = urlState == null ? new PageUrlState("") : urlState;
		this.title = TextUtils.isEmpty(title) ? this.urlState.url : title;
		this.createdTime = createdTime;
		this.lastAccessTime = lastAccessTime;
        this.url= url;
    }
	
	public TabDataItem(Parcel in) {
		id = in.readLong();
		title = in.readString();
		parentId = in.readLong();
		index = in.readLong();
		urlState = new PageUrlState(in.readString());
		createdTime = in.readLong();
		lastAccessTime = in.readLong();
		url = in.readString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		TabDataItem other = (TabDataItem) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	public int hashCode() {
		// Folds the 64-bit id into an int; for id -1 the high and low halves are both all ones, so
		// the XOR yields 0.
		return (int) (id ^ (id >>> 32));
	}
	
	public void setTitle(String origUrl) {
		String rawUrl = urlState.originalInput;
		// The state is rewritten and resolve() is called only when the input changes; a null
		// argument is stored as an empty string.
		if (rawUrl == null || !rawUrl.equals(origUrl)) {
			urlState.originalInput = origUrl == null ? "" : origUrl;
			urlState.resolve();
		}
	}
	
	public static final Creator<TabDataItem>         CREATOR = new Creator<TabDataItem>() {
		@Override
		public TabDataItem createFromParcel(Parcel in) {
			return new TabDataItem(in);
		}
		
		@Override
		public TabDataItem[] newArray(int size) {
			return new TabDataItem[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeLong(parentId);
		dest.writeLong(index);
		// Only urlState.url is written, so the reader rebuilds urlState as new PageUrlState of
		// that string; the field order must match the Parcel constructor.
		dest.writeString(urlState.url);
		dest.writeLong(createdTime);
		dest.writeLong(lastAccessTime);
		dest.writeString(url);
	}
}
