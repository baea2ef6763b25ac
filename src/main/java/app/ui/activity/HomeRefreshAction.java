package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

/**
 * Refreshes the home tab count.
 */
public final class HomeRefreshAction implements m.r.a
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
