package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;

import rx.functions.Action1;

/**
 * Closes the tab with the given id once another tab has been selected, then refreshes the tab
 * count (the counterpart of TabRemoveAction for a tab without an opener).
 */
public final class TabCloseAction implements Action1
{
    public final HomeActivity activity;
    public final long tabId;

    @Override
    public final void call(Object t)
    {
        // The callback's argument is ignored; only tabId matters.
        activity.tabManager.closeTab(tabId, new HomeRefreshAction(activity));
    }

    public TabCloseAction(HomeActivity activity, long tabId)
    {
        this.activity = activity;
        this.tabId = tabId;
    }
}
