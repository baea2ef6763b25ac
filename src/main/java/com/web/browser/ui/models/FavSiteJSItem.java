/*
 * Carries one favorite site in the JSON shape sent to the home page, with keys provider, id,
 * title, imgUrl and url. It has setters only, so the values are read back only when Gson
 * serializes the object by those keys.
 */
package com.web.browser.ui.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class FavSiteJSItem {
    @SerializedName("provider")
    @Keep
    private String provider;
    @SerializedName("id")
    @Keep
    private long   id;
    @SerializedName("title")
    @Keep
    private String title;
    @SerializedName("imgUrl")
    @Keep
    private String imgUrl;
    @SerializedName("url")
    @Keep
    private String url;
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
}
