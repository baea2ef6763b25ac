/*
 * Gson maps the JSON keys minSupportedApp and lists onto these fields; a missing key leaves 0 or
 * null.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponse {

    @SerializedName("minSupportedApp")
    private int minSupportedApp;

    @SerializedName("lists")
    private List<FilterList> lists;

    public List<FilterList> getLists() {
        return lists;
    }

    public int getMinSupportedApp() {
        return minSupportedApp;
    }
}
