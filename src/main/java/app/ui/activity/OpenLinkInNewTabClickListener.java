/*
 * Click handler for the snackbar action that switches to a tab opened from a link. If the web view
 * still has tab data, it logs the tab id and URL and asks the tab manager to load that tab by id.
 * TabViewReadyAction then shows the tab and animates the search bar in. Otherwise a "tab closed"
 * toast appears.
 */
package app.ui.activity;

import android.view.View;

import app.browser.util.BrowserUtils;
import app.log.Logger2;

import com.web.browser.ui.activity.HomeActivity.WebViewMenuHandler;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;
import app.util2.AppUtils;

public final class OpenLinkInNewTabClickListener implements View.OnClickListener
{
    public final WebViewMenuHandler tabHolder;
    public final CustomWebView webView;

    @Override
    public final void onClick(View view)
    {
        WebViewMenuHandler tabMenuPresenter = tabHolder;
        CustomWebView webView = this.webView;
        // A null view and a view with no tab data are both treated as a closed tab.
        if(webView != null && webView.getTabDataItem() != null)
        {
            Logger2.debugWithVerbosity(AppUtils.formatTabId(webView.getTabDataItem().id) + "Open link in new tab url:" + webView.getTabDataItem().urlState.url, "TAB", Logger2.LogVerbosity.DEFAULT);
            tabMenuPresenter.activity.tabManager.loadParentTab(webView.getTabDataItem().id, new TabViewReadyAction(tabMenuPresenter));
            return;
        }
        BrowserUtils.showToast(R.string.tab_closed_snackbar);
    }

    public OpenLinkInNewTabClickListener(WebViewMenuHandler tabHolder, CustomWebView webView)
    {
        this.tabHolder = tabHolder;
        this.webView = webView;
    }
}
