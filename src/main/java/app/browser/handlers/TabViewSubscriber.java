/*
 * For each emitted tab, caches the given web view under that tab's id in the tab manager, then
 * passes the tab to the action.
 */
package app.browser.handlers;

import app.util.LoggingSubscriber;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public class TabViewSubscriber extends LoggingSubscriber {
    public final TabManager tabManager;
    public final CustomWebView webView;
    public final Action1 action;

    public TabViewSubscriber(TabManager tabManager, CustomWebView customWebView, Action1 action) {
        this.tabManager = tabManager;
        this.webView = customWebView;
        this.action = action;
    }

    @Override // rx.Observer
    public void onNext(Object item) {
        TabDataItem tabDataItem = (TabDataItem) item;
        // Caching comes first, so the action can already look up the view by the tab's id.
        this.tabManager.webViewCache.put(tabDataItem.id, this.webView);
        this.action.call(tabDataItem);
    }
}
