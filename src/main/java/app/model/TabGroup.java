package app.model;

import com.web.browser.ui.models.TabDataItem;

import java.util.ArrayList;
import java.util.List;

public class TabGroup {

    public long id;
    public long createdAt;
    /** Stored as session_initialized; TabDataLoader sets it once the session's first new tab is saved. */
    public boolean newTabKeepOpened;
    public List<TabDataItem> tabs;

    /**
     * Neither constructor sets position or count, so both start at 0.
     */
    public int position;
    public int count;

    /**
     * A new group starts with an empty ArrayList, id 0 and newTabKeepOpened false.
     */
    public TabGroup(long createdAt) {
        this.createdAt = createdAt;
        this.tabs = new ArrayList<>();
    }

    /**
     * The list passed in is stored as is, so later changes to it show in the group.
     */
    public TabGroup(long id, List<TabDataItem> tabs, long createdAt, boolean newTabKeepOpened) {
        this.id = id;
        this.tabs = tabs;
        this.createdAt = createdAt;
        this.newTabKeepOpened = newTabKeepOpened;
    }
}
