package app.ui.tabs;

import android.net.http.SslError;

import app.ui.activity.BaseActivity;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * SSL allow action
 */
public final class SslAllowAction implements Action1<Boolean> {
    public final CustomWebView webView;
    public final Action0 callback;
    public final SslError sslError;
    public final int[] permissions;

    public SslAllowAction(final CustomWebView webView, final Action0 callback, final SslError sslError, final int[] permissions) {
        this.webView = webView;
        this.callback = callback;
        this.sslError = sslError;
        this.permissions = permissions;
    }

    @Override
    public final void call(Boolean remember) {
        // The pending flag is cleared before the callback runs, so it is already false while the
        // page proceeds.
        webView.sslPending = false;
        callback.call();

        // The snackbar and the analytics event follow every allow, remembered or not; only a
        // remembered choice stores the permission ids, keyed by the URL that the SSL error
        // reports.
        TabListener tabListener = webView.tabListener;
        final String str = webView.getContext().getString(R.string.remember_not_secure);
        ((BaseActivity) tabListener).showSnackbarMessage(str);
        if (remember) {
            webView.permissionManager.allowPermissions(sslError.getUrl(), permissions);
        }
        webView.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.BAD_SSL_ALLOW);
    }
}
