/*
 * Maps a tab data item to its web view by looking up the item's id in the tab manager's
 * webViewCache and casting the cached value to CustomWebView.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Func1;

public final class TabWebViewResolver implements Func1<TabDataItem, CustomWebView> {
    public final TabManager tabManager;

    public TabWebViewResolver(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public CustomWebView call(TabDataItem tabDataItem) {
        return (CustomWebView) tabManager.webViewCache.get(tabDataItem.id);
    }
}
