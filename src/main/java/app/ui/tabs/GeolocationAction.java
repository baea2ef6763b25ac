/*
 * Deny branch of a page's geolocation prompt, built by TabWebChromeClient beside the grant action
 * and run with the user's remember choice.
 */
package app.ui.tabs;

import android.webkit.GeolocationPermissions;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class GeolocationAction implements Action1<Boolean> {
    public final CustomWebView webView;
    public final GeolocationPermissions.Callback callback;
    public final String origin;
    public final int[] permissions;

    public GeolocationAction(final CustomWebView webView, final GeolocationPermissions.Callback callback, final String origin, final int[] permissions) {
        this.webView = webView;
        this.callback = callback;
        this.origin = origin;
        this.permissions = permissions;
    }

    @Override
    public final void call(Boolean remember) {
        // The WebView is answered with allow false and retain false, so the engine itself keeps no
        // decision for this origin.
        callback.invoke(origin, false, false);

        // Only a remembered refusal is stored, as a denial of the given permission ids for this
        // origin.
        if (remember) {
            webView.permissionManager.denyPermissions(origin, permissions);
        }
    }
}
