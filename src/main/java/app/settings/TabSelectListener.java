/*
 * Handles a tap on a tab row. It puts the tab's id under tab_id in a new Intent and asks
 * TabManager.loadParentTab to load that tab, passing a TabSwitchAction built from the fragment,
 * the Intent and the tab.
 */
package app.settings;

import android.content.Intent;
import android.view.View;

import app.ui.adapter.ItemActionListener;

import com.web.browser.ui.models.TabDataItem;

public final class TabSelectListener implements ItemActionListener {
    public final TabsFragment tabsFragment;

    public TabSelectListener(TabsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    @Override
    public final void onItemAction(View actionView, Object item) {
        TabsFragment tabsFragment = this.tabsFragment;
        TabDataItem tab = (TabDataItem) item;
        tabsFragment.getClass();
        Intent data = new Intent();
        data.putExtra("tab_id", tab.id);
        tabsFragment.tabManager.loadParentTab(tab.id, new TabSwitchAction(tabsFragment, data, tab));
    }
}
