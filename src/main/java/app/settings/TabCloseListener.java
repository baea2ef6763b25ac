/*
 * Close-button handler for a tab row. It logs the removal and asks the fragment to remove that
 * tab.
 */
package app.settings;

import android.view.View;

import app.ui.adapter.ItemActionListener;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.models.TabDataItem;

public final class TabCloseListener implements ItemActionListener {

    @Override
    public final void onItemAction(View view, Object obj) {
        TabsFragment tabsFragment = this.tabsFragment;
        // The item must be a TabDataItem, or the cast throws.
        TabDataItem tabItem = (TabDataItem) obj;
        // The removal is logged before the tab is removed.
        tabsFragment.analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.TAB_REMOVED_X);
        tabsFragment.removeTab(tabItem);
    }

    public TabCloseListener(TabsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    public final TabsFragment tabsFragment;
}
