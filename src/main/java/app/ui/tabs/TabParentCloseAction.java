/*
 * Deny branch of a prompt about a tab opened from this one, run with the user's remember choice.
 */
package app.ui.tabs;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class TabParentCloseAction implements Action1<Boolean> {
    public final CustomWebView webView;
    public final String url;
    public final int[] permissions;

    public TabParentCloseAction(CustomWebView webView, String url, int[] permissions) {
        this.webView = webView;
        this.url = url;
        this.permissions = permissions;
    }

    @Override
    public final void call(Boolean remember) {
        // A remembered denial stores the given permission ids for the URL.
        if (remember) {
            webView.permissionManager.denyPermissions(url, permissions);
        }
        TabListener tabListener = webView.tabListener;
        TabDataItem item = webView.itemRes;
        HomeActivity activity = (HomeActivity) tabListener;
        CustomWebView currentWebView = activity.tabManager.currentWebView;
        // Close the current tab if it was opened by this one
        if (currentWebView != null && item.id == currentWebView.getParentId()) {
            // The child tab is taken out of the session's tab list first and then deleted with no
            // delay; the tab closed next is the one whose id is the child's stored parentId, and
            // the tab counter is refreshed last.
            TabDataItem tabDataItem = activity.tabManager.currentWebView.getTabDataItem();
            long parentId = tabDataItem.parentId;
            activity.remoteConfig.getSession().tabs.remove(tabDataItem);
            activity.tabManager.deleteTabDelayed(tabDataItem, 0);
            activity.closeTabById(parentId);
            activity.updateTabsCount(false);
        }
    }
}
