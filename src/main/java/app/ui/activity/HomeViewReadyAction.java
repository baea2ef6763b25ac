/*
 * Rx callback run when a web view is ready on the home screen. It shows that view as the current
 * tab, then refreshes the tab count, passing true.
 */
package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class HomeViewReadyAction implements Action1
{
    public final HomeActivity activity;

    @Override
    public final void call(Object t)
    {
        activity.showTab((CustomWebView) t);
        activity.updateTabsCount(true);
    }

    public HomeViewReadyAction(HomeActivity activity)
    {
        this.activity = activity;
    }
}
