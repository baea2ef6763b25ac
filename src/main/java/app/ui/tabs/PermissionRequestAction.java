/*
 * Rx action that always denies the pending web permission request. When its Boolean is true, it
 * also has the permission manager deny the given ids for the request's origin.
 */
package app.ui.tabs;

import android.webkit.PermissionRequest;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class PermissionRequestAction implements Action1 {

    public final CustomWebView webView;
    public final PermissionRequest request;
    public final int[] ids;

    public PermissionRequestAction(CustomWebView webView, PermissionRequest request, int[] ids) {
        this.webView = webView;
        this.request = request;
        this.ids = ids;
    }

    @Override
    public final void call(Object o) {
        Boolean ignore = (Boolean) o;
        // The request is denied before the flag is checked, so a false value still denies this
        // request but stores nothing.
        request.deny();
        if (ignore) {
            final String sslUrl = request.getOrigin().toString();
            webView.permissionManager.denyPermissions(sslUrl, ids);
        }
    }
}
