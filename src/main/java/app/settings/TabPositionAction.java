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
        // A position of 0 or below moves the tab to the top, any other value to that position. The
        // source index comes from indexOf and is -1 when the tab is not in the list.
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
