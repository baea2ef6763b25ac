package app.ui.activity;

import android.view.View;

import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchViewContainer;

public final class AddressBarButtonClickListener implements View.OnClickListener
{
    public final HomeActivity activity;

    public AddressBarButtonClickListener(final HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        if (activity.tabManager.currentWebView != null)
        {
            // A fully loaded page is reloaded; a page that is still loading is stopped instead.
            if (activity.tabManager.currentWebView.isPageFullyLoaded())
            {
                activity.eventTracker.trackAction(AnalyticsCategory.ADDRESSBAR,
                                                  AnalyticsEvent.ADDR_REFRESH);
                // Tags the web view with the lower-cased refresh event name, but only if it has no
                // action recorded yet.
                activity.tabManager.currentWebView
                        .setActionIfEmpty(AnalyticsEvent.ADDR_REFRESH
                                                  .nameWithLowCase());
                activity.tabManager.currentWebView.reloadPage();
                Logger2.debugWithVerbosity("Reload by address bar button", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
            }
            else
            {
                activity.eventTracker.trackAction(AnalyticsCategory.ADDRESSBAR,
                                                  AnalyticsEvent.ADDR_STOP_LOAD);
                activity.tabManager.currentWebView.stopLoading();
                activity.addressBarContainer.hideProgressBar();
            }
        }
        else
        {
            // With no current web view, the load-state flag is cleared, and the button is hidden
            // only in normal search mode; other modes leave its visibility as it is.
            final AddressSearchViewContainer container = activity.addressBarContainer;
            container.showLoadState = false;
            if (container.mode == AddressSearchViewContainer.SearchMode.NORMAL_MODE)
            {
                container.loadStateButton.setVisibility(View.GONE);
            }
        }
        // Runs after all three branches, so the button always reflects the state just set.
        activity.updateRefreshButton();
    }
}
