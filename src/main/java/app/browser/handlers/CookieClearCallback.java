/*
 * Callback for a cookie-clearing call that logs a fixed debug message under the WEBVIEW tag. The
 * Boolean result it receives does not change the message.
 */
package app.browser.handlers;

import android.webkit.ValueCallback;

import app.log.Logger2;

public final class CookieClearCallback implements ValueCallback {
    public static final CookieClearCallback instance = new CookieClearCallback();

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean result = (Boolean) obj;
        Logger2.debugWithVerbosity("Cookies are cleared by New CookieManager", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
    }

}
