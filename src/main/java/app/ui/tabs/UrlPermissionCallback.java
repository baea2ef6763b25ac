/*
 * Rx action run with a Boolean after a url permission prompt. When the flag is true, it allows the
 * given ids for the url. In every case it then creates a child web view from the timestamp and
 * message, and attaches the next-url listener to that child with the url, user agent, history and
 * ids.
 */
package app.ui.tabs;

import android.os.Message;
import android.text.TextUtils;

import app.browser.handlers.PermissionManager;
import app.support.Helpers;
import app.util.UrlUtils;

import com.web.browser.ui.widgets.CustomWebView;

import java.util.List;

import rx.functions.Action1;

public final class UrlPermissionCallback implements Action1 {

    public final CustomWebView webView;
    public final String url;
    public final int[] ids;
    /**
     * The timestamp and message below are passed unchanged to createChildWebView.
     */
    public final long timestamp;
    public final Message message;
    public final String currentUserAgent;
    public final List history;

    public UrlPermissionCallback(CustomWebView webView, String url,
                                 int[] ids, long timestamp, Message message,
                                 String currentUserAgent, List history) {
        this.webView = webView;
        this.url = url;
        this.ids = ids;
        this.timestamp = timestamp;
        this.message = message;
        this.currentUserAgent = currentUserAgent;
        this.history = history;
    }

    @Override
    public final void call(Object o) {
        Boolean ignore = (Boolean) o;
        // A true flag allows the permissions for this url: when a host can be extracted,
        // allowPermissions caches them and inserts them into the store.
        if (ignore) {
            webView.permissionManager.allowPermissions(url, ids);
        }
        // A false flag skips only the allow step; the child web view is still created and wired
        // up.
        final CustomWebView tab = webView.createChildWebView(timestamp, message);
        webView.attachNextUrlListener(tab, url, currentUserAgent, history, ids);
    }
}
