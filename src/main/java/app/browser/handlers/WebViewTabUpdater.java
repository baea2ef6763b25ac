/*
 * Opens the move-tab dialog for the tab shown in the manager's current web view, passing the tab
 * id and 0. Nothing happens when there is no current web view, or when the listener's manager has
 * no tabs view.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import app.ui.tabs.PlainMarker;
import app.settings.TabsFragment;
import app.webclient.WebClientListener;

import rx.functions.Action0;

public final class WebViewTabUpdater implements Action0 {
    public final TabManager host;

    @Override
    public final void call() {
        TabManager mgr = this.host;
        CustomWebView webView = mgr.currentWebView;
        if (webView != null) {
            WebClientListener listener = mgr.tabEventListener;
            TabDataItem tab = webView.getTabDataItem();
            long tabId = tab.id;
            mgr.currentWebView.getUrl();
            // The cast needs tabEventListener to be a TabManager.TabWebClientListener; any other
            // listener type throws ClassCastException. The tabs view must in turn be a
            // TabsFragment.
            PlainMarker manager = ((TabManager.TabWebClientListener)listener).tabManager.tabsView;
            if (manager != null) {
                ((TabsFragment)manager).showMoveTabDialog(tabId, 0);
            }
        }
    }

    public WebViewTabUpdater(TabManager tabMgr) {
        this.host = tabMgr;
    }
}
