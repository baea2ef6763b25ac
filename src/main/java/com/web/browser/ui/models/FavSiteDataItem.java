/*
 * Describes one favorite site, with Gson keys set by SerializedName for JSON exchange. Identity is
 * id, provider and url only; rowId, domain, title, priority and monetized are ignored by equals
 * and hashCode, so items that differ only in those fields are equal.
 */
package com.web.browser.ui.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class FavSiteDataItem {
	
	@SerializedName("rowId")
	private long    rowId;
	@SerializedName("id")
	@Keep
	private long    id;
	@SerializedName("domain")
	@Keep
	private String  domain;
	@SerializedName("title")
	@Keep
	private String  title;
	@SerializedName("url")
	@Keep
	private String  url;
	@SerializedName("priority")
	@Keep
	private int     priority;
	@SerializedName("monetized")
	@Keep
	private boolean monetized;
	@SerializedName("provider")
	@Keep
	private int     provider;
	
	/**
	 * Chains to the seven-argument constructor and then sets rowId, which that constructor leaves
	 * at 0.
	 */
	public FavSiteDataItem(long rowId, long id, String domain, String title, String
			url, int priority, boolean monetized, int provider) {
		this(id, domain, title, url, priority, monetized, provider);
		this.rowId = rowId;
	}
	
	public FavSiteDataItem(long id, String domain, String title, String url,
	                        int priority, boolean monetized, int provider) {
		this.id = id;
		this.domain = domain;
		this.title = title;
		this.url = url;
		this.priority = priority;
		this.provider = provider;
		this.monetized = monetized;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public long getId() {
		return id;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public int getProvider() {
		return provider;
	}
	
	public long getRowId() {
		return rowId;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		FavSiteDataItem that = (FavSiteDataItem) o;
		
		// equals and hashCode use the same three fields, keeping equal items in the same hash
		// bucket.
		if (id != that.id) return false;
		if (provider != that.provider) return false;
		//noinspection SimplifiableIfStatement
		if (url != null ? !url.equals(that.url) : that.url != null)
			return false;
		
		return true;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getUrl() {
		return url;
	}
	
	public boolean isProviderThree() {
		return provider == 3;
	}
	
	@Override
	public int hashCode() {
		// The 64-bit id is folded into an int, then url and provider are mixed with factor 31; for
		// id 5, a null url and provider 1 this gives 5, then 155, then 4806.
		int result = (int) (id ^ (id >>> 32));
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + provider;
		return result;
	}
	
	public boolean isMonetized() {
		return monetized;
	}
	
	public boolean isProviderOne() {
		return provider == 1;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public void setProvider(int provider) {
		this.provider = provider;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString() {
		// The printed text omits rowId.
		return "DomainDataItem{" +
				"id=" + id +
				", domain='" + domain + '\'' +
				", title='" + title + '\'' +
				", url='" + url + '\'' +
				", priority=" + priority +
				", provider=" + provider +
				", monetized=" + monetized +
				'}';
	}
}
