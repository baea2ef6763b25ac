package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

/**
 * Shows the emitted tab, then refreshes the tab count.
 */
public final class HomeWebViewReadyAction implements Action1
{
    public final HomeActivity activity;

    public HomeWebViewReadyAction(final HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(final Object o)
    {
        // The emitted value must be a CustomWebView, or the cast throws.
        final CustomWebView domainTab = (CustomWebView) o;
        activity.showTab(domainTab);
        activity.updateTabsCount(true);
    }
}
