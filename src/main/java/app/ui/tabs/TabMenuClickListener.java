/*
 * Click handler that opens the activity's permissions dialog for one tab, using the stored items,
 * url and title. It also passes a save action and a parent-close action built from the same
 * WebView, url and ids, then a no-op boolean action and the flag true.
 */
package app.ui.tabs;

import android.view.View;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import java.util.List;

public final class TabMenuClickListener implements View.OnClickListener {

    public final CustomWebView webView;
    public final List items;
    public final String url;
    public final CharSequence title;
    public final int[] ids;

    public TabMenuClickListener(CustomWebView webView, List items, String url, CharSequence title, int[] ids) {
        this.webView = webView;
        this.items = items;
        this.url = url;
        this.title = title;
        this.ids = ids;
    }

    /**
     * The tab listener must be a HomeActivity, or the cast throws; a new pair of actions is built
     * on each click.
     */
    @Override
    public final void onClick(View view) {
        ((HomeActivity) webView.tabListener).showPermissionsDialog(
            items,
            url,
            title,
            new UrlFlagsSaveAction(webView, url, ids),
            new TabParentCloseAction(webView, url, ids),
            NoOpBooleanAction.INSTANCE,
            true
        );
    }
}
