/*
 * Rx action run with a Boolean after an SSL error. It marks the web view as SSL-blocked and runs
 * the continue action. When the flag is true, it denies the given ids for the error's url. It then
 * tracks a bad-SSL block event.
 */
package app.ui.tabs;

import android.net.http.SslError;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action0;
import rx.functions.Action1;

public final class SslErrorCallback implements Action1 {

    public final CustomWebView webView;
    public final Action0 onContinue;
    public final SslError error;
    public final int[] ids;

    public SslErrorCallback(CustomWebView webView, Action0 onContinue, SslError error, int[] ids) {
        this.webView = webView;
        this.onContinue = onContinue;
        this.error = error;
        this.ids = ids;
    }

    @Override
    public final void call(Object o) {
        Boolean ignore = (Boolean) o;
        // The blocked flag is set before onContinue runs, so that action already sees it.
        webView.sslBlocked = true;
        onContinue.call();
        if (ignore) {
            final String sslUrl = error.getUrl();
            webView.permissionManager.denyPermissions(sslUrl, ids);
        }
        // The event is tracked whatever the flag's value.
        webView.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.BAD_SSL_BLOCK);
    }
}
