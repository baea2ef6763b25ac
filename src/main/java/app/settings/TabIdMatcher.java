/*
 * Rx filter predicate that keeps only the TabDataItem whose id equals the id given at
 * construction; TabsFragment.showMoveTabDialog applies it to the adapter's items.
 */
package app.settings;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class TabIdMatcher implements Func1 {
    public final long tabId;

    public TabIdMatcher(long id) {
        this.tabId = id;
    }

    @Override
    public final Object call(Object t) {
        long id = this.tabId;
        TabDataItem t2 = (TabDataItem) t;
        int i = TabsFragment.DEFAULT_INDEX;
        return t2.id == id;
    }
}
