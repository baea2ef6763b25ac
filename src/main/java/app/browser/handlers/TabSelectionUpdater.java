/*
 * Action that ignores its input and clears the tab manager's current tab only when it is the tab
 * given at construction.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Action1;

public final class TabSelectionUpdater implements Action1 {
    public final TabManager tabManager;
    public final TabDataItem tab;

    public TabSelectionUpdater(TabManager tabManager, TabDataItem tabDataItem) {
        this.tabManager = tabManager;
        this.tab = tabDataItem;
    }

    @Override // rx.functions.Action1
    public void call(Object item) {
        TabManager tabManager = this.tabManager;
        TabDataItem tabDataItem = this.tab;
        // Tabs are matched by id, so another tab being current leaves the selection alone.
        if (tabManager.currentTabId == tabDataItem.id) {
            tabManager.resetCurrent();
        }
    }
}
