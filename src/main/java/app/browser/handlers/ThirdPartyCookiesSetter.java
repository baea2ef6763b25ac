/*
 * Rx side-effect step that applies a third-party cookie setting, fixed at construction, to each
 * emitted web view. The setting goes through the global CookieManager, which holds it separately
 * for each WebView.
 */
package app.browser.handlers;

import android.webkit.CookieManager;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class ThirdPartyCookiesSetter implements Action1 {
    public final boolean enabled;

    public ThirdPartyCookiesSetter(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void call(Object arg) {
        boolean enabled = this.enabled;
        CustomWebView wv = (CustomWebView) arg;
        CookieManager.getInstance().setAcceptThirdPartyCookies(wv, enabled);
    }
}
