package app.settings;

import app.ui.adapter.TabListAdapter;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Action1;

public final class TabPositionAction implements Action1 {
    public TabPositionAction(TabsFragment tabsFragment, int position) {
        this.tabsFragment = tabsFragment;
        this.position = position;
    }

    @Override
    public final void call(Object obj) {
        TabsFragment tabsFragment2 = this.tabsFragment;
        int position2 = this.position;
        TabDataItem tabItem = (TabDataItem) obj;
        // A value of 0 or below rebinds the tab's whole row, any other value is a load progress
        // that only updates the row's progress bar. The index comes from indexOf.
        if (position2 <= 0) {
            TabListAdapter tabListAdapter = tabsFragment2.tabsAdapter;
            tabListAdapter.moveToTop(tabListAdapter.items.indexOf(tabItem));
        } else {
            TabListAdapter tabListAdapter2 = tabsFragment2.tabsAdapter;
            tabListAdapter2.moveToPosition(tabListAdapter2.items.indexOf(tabItem), position2);
        }
    }
    public final TabsFragment tabsFragment;
    public final int position;
}
