/*
 * Holds one ad-block rule entry for the settings screen and makes it Parcelable so it can travel
 * in Bundles and Intents. writeToParcel and the Parcel constructor must keep the same field order:
 * six strings, two booleans stored as bytes, then the count.
 */
package com.web.browser.ui.models;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdBlockRuleSettingsItem implements Parcelable {
    public String id;
    public String title;
    public String description;
    public String groupName;
    public String updatedTime;
    public String url;
    public boolean enabled;
    public boolean selected;
    public int     count;

    public AdBlockRuleSettingsItem()
    {
    }

    /**
     * Only title and count are set; every other field keeps its default of null, false or 0.
     */
    public AdBlockRuleSettingsItem(String title, int count) {
        this.title = title;
        this.count = count;
    }

    public AdBlockRuleSettingsItem(String id, String title, String description, String groupName, String url, String updatedTime, boolean enabled, boolean selected, int count)
    {
        this.id = id;
        this.title = title;
        this.description = description;
        this.groupName = groupName;
        this.updatedTime = updatedTime;
        this.url = url;
        this.enabled = enabled;
        this.selected = selected;
        this.count = count;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The read order in the Parcel constructor must match exactly; swapping, for example, url
		// and updatedTime here would silently swap their values on the receiving side.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(groupName);
		dest.writeString(url);
		dest.writeString(updatedTime);
		// Parcel has no boolean writer here, so true is stored as byte 1 and false as 0; the
		// reader treats any nonzero byte as true.
		dest.writeByte(enabled ? (byte) 1 : (byte) 0);
		dest.writeByte(selected ? (byte) 1 : (byte) 0);
		dest.writeInt(count);
	}
	
	public AdBlockRuleSettingsItem(Parcel in) {
		String id = in.readString();
		this.id = id;
		String title = in.readString();
		this.title = title;
		String description = in.readString();
		this.description = description;
		String groupName = in.readString();
		this.groupName = groupName;
		String url = in.readString();
		this.url = url;
		String updatedTime = in.readString();
		this.updatedTime = updatedTime;
		boolean enabled = in.readByte() != 0;
		this.enabled = enabled;
		boolean selected = in.readByte() != 0;
		this.selected = selected;
		int count = in.readInt();
		this.count = count;
	}
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild items and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<AdBlockRuleSettingsItem> CREATOR = new Parcelable.Creator<AdBlockRuleSettingsItem>() {
		@Override
		public AdBlockRuleSettingsItem createFromParcel(Parcel parcel) {
			return new AdBlockRuleSettingsItem(parcel);
		}
		
		
		public AdBlockRuleSettingsItem[] newArray(int size) {
			return new AdBlockRuleSettingsItem[size];
		}
	};
}
