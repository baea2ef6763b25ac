/*
 * A Gson-mapped site entry binding the JSON keys id, domain and type; only domain and type have
 * getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class SiteRecord {
    @SerializedName("id")
    private long id;

    @SerializedName("domain")
    private String domain;

    @SerializedName("type")
    private int type;

    /**
     * A constructor without an id, so id stays 0.
     */
    public SiteRecord(String domain, int type) {
        this.domain = domain;
        this.type = type;
    }

    public String getDomain() {
        return this.domain;
    }

    public int getType() {
        return this.type;
    }

    public SiteRecord(long id, String domain, int type) {
        this.id = id;
        this.domain = domain;
        this.type = type;
    }
}
