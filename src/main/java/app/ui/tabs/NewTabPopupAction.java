package app.ui.tabs;

import app.storage.db.PermissionType;
import app.ui.activity.BaseActivity;

import com.web.browser.App;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.List;

import rx.functions.Action1;
import app.common.CommonUtils;

/**
 * Attaches the new tab to the popup view, then either opens it or tells the user about it
 */
public final class NewTabPopupAction implements Action1<TabDataItem> {
    public final CustomWebView webView;
    public final String url;
    public final CustomWebView popupWebView;
    public final String title;
    public final String host;
    public final List tabs;
    public final int[] permissions;

    public NewTabPopupAction(final CustomWebView webView, final String url, final CustomWebView popupWebView, final String title, final String host, final List tabs, final int[] permissions) {
        this.webView = webView;
        this.url = url;
        this.popupWebView = popupWebView;
        this.title = title;
        this.host = host;
        this.tabs = tabs;
        this.permissions = permissions;
    }

    /**
     * New tab added
     */
    @Override
    public final void call(TabDataItem tab) {
        // URL and tab item are set before the foreground check, so both branches get a fully bound
        // popup view.
        tab.setTitle(url);
        popupWebView.setTabDataItem(tab);
        if (!popupWebView.permissionManager.hasPermission(url, PermissionType.POPUP_WINDOW)) {
            // Popups not yet allowed for the page: the tab still opens, and a 10000 ms (10 s)
            // snackbar offers the allow/close choice for this page's popups.
            webView.onCreateNewTab(popupWebView);
            // The host is highlighted inside the message.
            CharSequence sequence = CommonUtils.boldText(String.format(App.instance.getString(R.string.site_opened_new_tab_popup), host), host);
            TabListener tabListener = webView.tabListener;
            String string = webView.getContext().getString(R.string.opened_new_Tab);
            String change = webView.getContext().getString(R.string.change);
            TabMenuClickListener action = new TabMenuClickListener(webView, tabs, title, sequence, permissions);
            ((BaseActivity) tabListener).showSnackbarFull(string, change, action, 10000, null);
        } else {
            webView.onCreateNewTab(popupWebView);
        }
    }
}
