/*
 * A Gson-mapped extension descriptor whose SerializedName keys id, minAppVer, url and ver bind
 * JSON fields to private fields that are read only through getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ExtensionInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("minAppVer")
    private int minAppVersion;
    @SerializedName("url")
    private String url;
    @SerializedName("ver")
    private int version;

    /**
     * Only id is set here; url stays null and both version numbers stay 0.
     */
    public ExtensionInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public int getMinAppVersion() {
        return this.minAppVersion;
    }

    public String getUrl() {
        return this.url;
    }

    public int getVersion() {
        return this.version;
    }

    public ExtensionInfo(String id, String url, int version, int minAppVersion) {
        this.id = id;
        this.url = url;
        this.version = version;
        this.minAppVersion = minAppVersion;
    }
}
