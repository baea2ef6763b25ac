/*
 * Rx action taking a Boolean. When the value is true, the web view's permission manager denies the
 * given permission ids for the url; false does nothing.
 */
package app.ui.tabs;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class PermissionDenyAction implements Action1 {

    public final CustomWebView webView;
    public final String url;
    public final int[] ids;

    public PermissionDenyAction(CustomWebView webView, String url, int[] ids) {
        this.webView = webView;
        this.url = url;
        this.ids = ids;
    }

    @Override
    public final void call(Object o) {
        // A null value throws when it is unboxed in the check below.
        Boolean ignore = (Boolean) o;
        if (ignore) {
            webView.permissionManager.denyPermissions(url, ids);
        }
    }
}
