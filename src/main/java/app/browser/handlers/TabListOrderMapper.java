/*
 * Sorts the given tab list in place by ascending index and returns that same list, so any holder
 * of the input sees the new order.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Func1;

/**
 * Puts the tabs in their stored order (by index).
 */
public final class TabListOrderMapper implements Func1<List<TabDataItem>, List<TabDataItem>> {
    public static final TabListOrderMapper instance = new TabListOrderMapper();

    @Override
    public List<TabDataItem> call(List<TabDataItem> tabs) {
        Collections.sort(tabs, new Comparator<TabDataItem>() {
            @Override
            public int compare(TabDataItem a, TabDataItem b) {
                // Long.compare avoids overflow from subtracting; tabs with equal index keep their
                // order, as Collections.sort is stable.
                return Long.compare(a.index, b.index);
            }
        });
        return tabs;
    }
}
