package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

import rx.functions.Action0;

/**
 * Refreshes the home tab count.
 */
public final class HomeRefreshAction implements Action0
{
    public final HomeActivity activity;

    public HomeRefreshAction(final HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call()
    {
        activity.updateTabsCount(true);
    }
}
