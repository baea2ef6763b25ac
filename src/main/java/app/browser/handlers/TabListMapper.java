/*
 * Returns a new list holding only the tabs whose id is not -1, in their input order; the input
 * list is left unchanged.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Drops the tabs that were never stored (id -1, as ValidTabFilter).
 */
public final class TabListMapper implements Func1<List<TabDataItem>, List<TabDataItem>> {
    public static final TabListMapper instance = new TabListMapper();

    @Override
    public List<TabDataItem> call(List<TabDataItem> tabs) {
        List<TabDataItem> valid = new ArrayList<>();
        for (TabDataItem tab : tabs) {
            // Example: ids [5, -1, 7] give [5, 7].
            if (tab.id != -1L) {
                valid.add(tab);
            }
        }
        return valid;
    }
}
