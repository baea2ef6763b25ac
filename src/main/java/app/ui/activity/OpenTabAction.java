package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

/**
 * Loads the tab with the given id when the callback fires.
 */
public final class OpenTabAction implements m.r.b
{
    public final HomeActivity activity;
    public final long tabId;

    @Override
    public final void call(Object t)
    {
        // The callback's argument is ignored; only tabId matters.
        activity.tabManager.loadTab(tabId, new HomeRefreshAction(activity));
    }

    public OpenTabAction(HomeActivity activity, long tabId)
    {
        this.activity = activity;
        this.tabId = tabId;
    }
}
