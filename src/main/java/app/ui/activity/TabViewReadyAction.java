/*
 * Rx callback that shows the emitted web view as the current tab on the home activity and then
 * animates the search bar back in.
 */
package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity.WebViewMenuHandler;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class TabViewReadyAction implements Action1
{
    public final WebViewMenuHandler tabHolder;

    @Override
    public final void call(Object t)
    {
        tabHolder.activity.showTab((CustomWebView) t);
        tabHolder.activity.animateSearchBarIn();
    }

    public TabViewReadyAction(WebViewMenuHandler tabHolder)
    {
        this.tabHolder = tabHolder;
    }
}
