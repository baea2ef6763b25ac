/*
 * Rx filter step that emits TRUE for a tab item only when the TabManager's webViewCache holds a
 * view for its id, and FALSE otherwise.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class TabExistsFilter implements Func1 {
    public final TabManager store;

    public TabExistsFilter(TabManager store) {
        this.store = store;
    }

    @Override
    public final Object call(Object arg) {
        Object ret;
        TabManager store = this.store;
        TabDataItem tabItem = (TabDataItem) arg;
        ret = store.webViewCache.get(tabItem.id) != null;
        return ret;
    }
}
