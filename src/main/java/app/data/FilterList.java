/*
 * Gson target describing one filter list: id, name, source URL, an updateTimer number,
 * description, group, flags, and the list's content lines.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterList {

    /**
     * Keys missing from the JSON leave the Strings and the content list null, the booleans false
     * and updateTimer 0.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("updateTimer")
    private int updateTimer;
    @SerializedName("description")
    private String description;
    @SerializedName("isUserProvided")
    private boolean isUserProvided;
    /**
     * The JSON key public is stored in isPublic because public is a reserved word in Java.
     */
    @SerializedName("public")
    private boolean isPublic;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("active")
    private boolean active;
    @SerializedName("content")
    private List<String> content;

    public List<String> getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public boolean isUserProvided() {
        return isUserProvided;
    }

    public String getName() {
        return name;
    }

    public int getUpdateTimer() {
        return updateTimer;
    }

    public String getUrl() {
        return url;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Only the active flag has a setter, so it is the sole field this class lets callers change
     * after parsing.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
