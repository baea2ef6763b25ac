/*
 * Asks the user about permissions before a link action goes ahead. On click it builds a
 * UrlPermissionCallback carrying all captured data and a PermissionDenyAction for the url and
 * flags. It takes the shared NoOpBooleanAction and passes all three to
 * HomeActivity.showPermissionsDialog along with the item list, url and title.
 */
package app.ui.tabs;

import android.os.Message;
import android.view.View;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import java.util.List;

public final class LinkActionClickListener implements android.view.View.OnClickListener {
    public final CustomWebView webView;
    /**
     * Raw list that goes both to the dialog and to UrlPermissionCallback.
     */
    public final List items;
    public final String url;
    public final CharSequence title;
    public final int[] flags;
    public final long tabId;
    /**
     * Passed on unchanged to UrlPermissionCallback, as are tabId and extra.
     */
    public final Message message;
    public final String extra;

    public LinkActionClickListener(CustomWebView customWebView, List items, String url, CharSequence title, int[] flags, long tabId, Message message, String extra) {
        this.webView = customWebView;
        this.items = items;
        this.url = url;
        this.title = title;
        this.flags = flags;
        this.tabId = tabId;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        CustomWebView customWebView = this.webView;
        List list = this.items;
        String str = this.url;
        CharSequence charSequence = this.title;
        int[] iArr = this.flags;
        long j = this.tabId;
        Message message = this.message;
        String str2 = this.extra;
        // tabListener must be a HomeActivity, or the cast on the dialog call throws.
        TabListener tabListener = customWebView.tabListener;
        UrlPermissionCallback urlPermissionCallback = new UrlPermissionCallback(customWebView, str, iArr, j, message, str2, list);
        PermissionDenyAction denyAction = new PermissionDenyAction(customWebView, str, iArr);
        // The dialog's third handler is the shared NoOpBooleanAction instance.
        NoOpBooleanAction copyAction = NoOpBooleanAction.INSTANCE;
        ((HomeActivity) tabListener).showPermissionsDialog(list, str, charSequence, urlPermissionCallback, denyAction, copyAction, true);
    }
}
