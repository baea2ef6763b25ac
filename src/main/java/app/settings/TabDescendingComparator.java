/*
 * Orders tabs by lastAccessTime, most recent first, by comparing the second argument to the first.
 * For example, with times 100 and 200, the tab with 200 sorts first. TabsFragment.sortTabs uses it
 * when the tab-order setting is on.
 */
package app.settings;

import com.web.browser.ui.models.TabDataItem;

import java.util.Comparator;

public final class TabDescendingComparator implements Comparator {
    public static final TabDescendingComparator INSTANCE = new TabDescendingComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        TabDataItem t1 = (TabDataItem) obj;
        TabDataItem t2 = (TabDataItem) obj2;
        int i = TabsFragment.DEFAULT_INDEX;
        return Long.valueOf(t2.lastAccessTime).compareTo(t1.lastAccessTime);
    }
}
