/*
 * Immutable Gson model of a favourite-site entry. @SerializedName ties each field to its JSON key,
 * and @Keep stops code shrinking from removing or renaming the fields that Gson sets by
 * reflection.
 */
package com.web.browser.network.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class FavSiteConfigItem {

    @SerializedName("id")
    @Keep
    public final String id;

    @SerializedName("description")
    @Keep
    public final String description;

    @SerializedName("url")
    @Keep
    public final String url;

    @SerializedName("monetized")
    @Keep
    public final int monetized;

    @SerializedName("image")
    @Keep
    public final String image;

    @SerializedName("smallImage")
    @Keep
    public final String smallImage;

    public FavSiteConfigItem(String id, String description, String url, int monetized, String image, String smallImage) {
        this.id = id;
        this.description = description;
        this.url = url;
        this.monetized = monetized;
        this.image = image;
        this.smallImage = smallImage;
    }

}
