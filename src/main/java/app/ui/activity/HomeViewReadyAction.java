package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

/**
 * Shows the ready tab and refreshes the tab counter.
 */
public final class HomeViewReadyAction implements m.r.b
{
    public final HomeActivity activity;

    @Override
    public final void call(Object t)
    {
        // The argument must be a CustomWebView, or the cast throws.
        activity.showTab((CustomWebView) t);
        activity.updateTabsCount(true);
    }

    public HomeViewReadyAction(HomeActivity activity)
    {
        this.activity = activity;
    }
}
