package app.ui.activity;

import com.web.browser.ui.activity.WebViewMenuActions;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

/**
 * Shows the tab that was opened, then brings the search bar back.
 */
public final class TabViewReadyAction implements Action1
{
    public final WebViewMenuActions tabHolder;

    @Override
    public final void call(Object t)
    {
        // The argument must be a CustomWebView, or the cast throws.
        tabHolder.homeActivity.showTab((CustomWebView) t);
        tabHolder.homeActivity.animateSearchBarIn();
    }

    public TabViewReadyAction(WebViewMenuActions tabHolder)
    {
        this.tabHolder = tabHolder;
    }
}
