package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

/**
 * Shows the emitted tab, and opens the home page if exit was confirmed.
 */
public final class HomeWebViewCheckAction implements Action1
{
    public final HomeActivity activity;

    public HomeWebViewCheckAction(final HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(final Object o)
    {
        final CustomWebView domainTab = (CustomWebView) o;
        activity.showTab(domainTab);
        // This check runs after showTab, so the home page is shown on top of the tab.
        if (activity.exitConfirmed)
        {
            activity.showHomePage();
        }
    }
}
