/*
 * Orders tabs by createdTime, oldest first; TabsFragment.sortTabs uses it when the tab-order
 * setting is off. Long.compareTo gives the sign without subtracting the two times.
 */
package app.settings;

import com.web.browser.ui.models.TabDataItem;

import java.util.Comparator;

public final class TabAscendingComparator implements Comparator {
    public static final TabAscendingComparator INSTANCE = new TabAscendingComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        TabDataItem t1 = (TabDataItem) obj;
        TabDataItem t2 = (TabDataItem) obj2;
        int i = TabsFragment.DEFAULT_INDEX;
        return Long.valueOf(t1.createdTime).compareTo(t2.createdTime);
    }
}
