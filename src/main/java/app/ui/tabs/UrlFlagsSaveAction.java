/*
 * An Rx action that takes a Boolean. When the Boolean is true, it stores the flags for the url in
 * the web view's permission manager; when false, it does nothing.
 */
package app.ui.tabs;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class UrlFlagsSaveAction implements Action1 {
    public final CustomWebView webView;
    public final String url;
    public final int[] flags;

    public UrlFlagsSaveAction(CustomWebView customWebView, String url, int[] flags) {
        this.webView = customWebView;
        this.url = url;
        this.flags = flags;
    }

    @Override
    public final void call(Object obj) {
        CustomWebView customWebView = this.webView;
        String str = this.url;
        int[] iArr = this.flags;
        // obj must be a non-null Boolean, or booleanValue throws.
        Boolean bool = (Boolean) obj;
        if (bool.booleanValue()) {
            customWebView.permissionManager.allowPermissions(str, iArr);
        }
    }
}
