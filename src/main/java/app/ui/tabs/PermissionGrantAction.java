/*
 * An Rx action that grants a web PermissionRequest once the user agreed, taking a Boolean. The
 * request is always granted. When the Boolean is true, the resource flags are also stored for the
 * request's origin.
 */
package app.ui.tabs;

import android.webkit.PermissionRequest;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class PermissionGrantAction implements Action1 {
    public final CustomWebView webView;
    public final PermissionRequest request;
    public final int[] resources;

    public PermissionGrantAction(CustomWebView customWebView, PermissionRequest request, int[] resources) {
        this.webView = customWebView;
        this.request = request;
        this.resources = resources;
    }

    @Override
    public final void call(Object obj) {
        CustomWebView customWebView = this.webView;
        PermissionRequest permissionRequest = this.request;
        int[] iArr = this.resources;
        Boolean bool = (Boolean) obj;
        // This grants every resource the request asked for, not the resources field. That array
        // goes only to permissionManager.
        permissionRequest.grant(permissionRequest.getResources());
        if (bool.booleanValue()) {
            // The origin Uri is stored as a string key. A null obj would throw at booleanValue
            // after the grant.
            customWebView.permissionManager.allowPermissions(permissionRequest.getOrigin().toString(), iArr);
        }
    }
}
