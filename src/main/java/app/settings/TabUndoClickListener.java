/*
 * Undo action for the tab-removed snackbar in TabsFragment.removeTab. It holds the removed tab,
 * the child tabs detached from it and the tab's old position in the adapter.
 */
package app.settings;

import android.view.View;

import app.log.Logger2;

import com.web.browser.ui.models.TabDataItem;

import java.util.List;

public final class TabUndoClickListener implements View.OnClickListener {
    public final TabsFragment tabsFragment;
    public final TabDataItem tabItem;
    public final List removedTabs;
    public final int tabIndex;

    public TabUndoClickListener(TabsFragment tabsFragment, TabDataItem tabItem, List removedTabs, int tabIndex) {
        this.tabsFragment = tabsFragment;
        this.tabItem = tabItem;
        this.removedTabs = removedTabs;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View view) {
        TabsFragment tabsFragment = this.tabsFragment;
        TabDataItem tabItem = this.tabItem;
        List removedTabs = this.removedTabs;
        int tabIndex = this.tabIndex;
        tabsFragment.getClass();
        Logger2.debugWithVerbosity("Undo delete: tab id:" + tabItem.id, "TAB", Logger2.LogVerbosity.DEFAULT);
        // removeTab set these children's parent id to -1; this points them back at the restored
        // tab.
        tabsFragment.tabManager.updateParentId(removedTabs, tabItem.id);
        tabsFragment.tabManager.restoreTabAt(tabItem, tabIndex);
        // Reports one inserted row at the old position so the list shows the restored tab there.
        tabsFragment.tabsAdapter.notifyItemRangeInserted(tabIndex, 1);
        // Re-evaluates the empty view against the restored list.
        tabsFragment.updateEmptyView();
    }
}
