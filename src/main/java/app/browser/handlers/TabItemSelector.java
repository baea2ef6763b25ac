/*
 * Maps any emitted value, which it ignores, to the TabDataItem captured at construction, so the
 * stream continues with that tab.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class TabItemSelector implements Func1
{
    public final TabDataItem item;

    public TabItemSelector(TabDataItem item) {
        this.item = item;
    }

    @Override public final Object call(Object opened) {
        return item;
    }
}
