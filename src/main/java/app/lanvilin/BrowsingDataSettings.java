/*
 * Immutable set of ten flags, serialized with Gson under "is"-prefixed JSON keys, each naming one
 * category of browsing data or one action such as closing all tabs. Values are fixed at
 * construction and read through matching getters.
 */
package app.lanvilin;

import com.google.gson.annotations.SerializedName;

public final class BrowsingDataSettings {
    @SerializedName("isHistory")
    private final boolean history;
    @SerializedName("isPermission")
    private final boolean permission;
    @SerializedName("isLanviLin")
    private final boolean lanviLin;
    @SerializedName("isDownloads")
    private final boolean downloads;
    @SerializedName("isCookies")
    private final boolean cookies;
    @SerializedName("isFormsData")
    private final boolean formsData;
    @SerializedName("isWebStorage")
    private final boolean webStorage;
    @SerializedName("isPassword")
    private final boolean password;
    @SerializedName("isCache")
    private final boolean cache;
    @SerializedName("isAllTabsClose")
    private final boolean allTabsClose;

    /**
     * Argument order must follow the field order; every parameter is a boolean, so two swapped
     * arguments still compile and silently store the wrong flags.
     */
    public BrowsingDataSettings(boolean history, boolean permission, boolean lanviLin,
                                boolean downloads, boolean cookies, boolean formsData,
                                boolean webStorage, boolean password, boolean cache,
                                boolean allTabsClose) {
        this.history = history;
        this.permission = permission;
        this.lanviLin = lanviLin;
        this.downloads = downloads;
        this.cookies = cookies;
        this.formsData = formsData;
        this.webStorage = webStorage;
        this.password = password;
        this.cache = cache;
        this.allTabsClose = allTabsClose;
    }

    /**
     * When Gson builds this object from JSON, a key absent from the input leaves its flag false.
     */
    public final boolean getHistory() { return this.history; }

    public final boolean getPermission() { return this.permission; }

    public final boolean getLanviLin() { return this.lanviLin; }

    public final boolean getDownloads() {
        return this.downloads;
    }

    public final boolean getCookies() {
        return this.cookies;
    }

    public final boolean getFormsData() {
        return this.formsData;
    }

    public final boolean getWebStorage() {
        return this.webStorage;
    }

    public final boolean getPassword() {
        return this.password;
    }

    public final boolean getCache() {
        return this.cache;
    }

    public final boolean getAllTabsClose() {
        return this.allTabsClose;
    }
}
