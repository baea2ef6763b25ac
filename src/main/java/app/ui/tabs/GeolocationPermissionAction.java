/*
 * An Rx action that answers a geolocation prompt with the user's choice as a Boolean. The request
 * is always allowed for the origin, without asking WebView to retain it. When the Boolean is true,
 * the flags are also stored for that origin in the web view's permission manager.
 */
package app.ui.tabs;

import android.webkit.GeolocationPermissions;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class GeolocationPermissionAction implements Action1 {
    public final CustomWebView webView;
    public final GeolocationPermissions.Callback callback;
    public final String origin;
    public final int[] flags;

    public GeolocationPermissionAction(CustomWebView customWebView, GeolocationPermissions.Callback callback, String origin, int[] flags) {
        this.webView = customWebView;
        this.callback = callback;
        this.origin = origin;
        this.flags = flags;
    }

    @Override
    public final void call(Object obj) {
        CustomWebView customWebView = this.webView;
        GeolocationPermissions.Callback callback = this.callback;
        String str = this.origin;
        int[] iArr = this.flags;
        // obj must be a non-null Boolean. null would throw at booleanValue after the grant has
        // already been sent.
        Boolean bool = (Boolean) obj;
        // The third argument, false, asks WebView not to remember the grant. Any stored permission
        // comes only from permissionManager below.
        callback.invoke(str, true, false);
        if (bool.booleanValue()) {
            customWebView.permissionManager.allowPermissions(str, iArr);
        }
    }
}
