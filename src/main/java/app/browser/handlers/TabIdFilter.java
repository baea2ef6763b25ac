/*
 * Predicate that keeps only the TabDataItem whose id equals the given tab id. The ids are compared
 * as primitive longs.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class TabIdFilter implements Func1 {
    public final long tabId;

    @Override
    public Object call(Object tabDataItem) {
        return Boolean.valueOf(((TabDataItem) tabDataItem).id == this.tabId);
    }

    public TabIdFilter(long tabId) {
        this.tabId = tabId;
    }
}
