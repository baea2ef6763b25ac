/*
 * Receives the merged tab group after a session restore. It reloads the tabs list from the tab
 * manager, reports how many tabs were added, and sets RESULT_OK with a "restore_tabs" extra
 * without finishing the activity.
 */
package app.settings;

import android.content.Intent;

import app.log.LogBuffer;
import app.log.Logger2;
import app.model.TabGroup;
import app.support.Helpers;
import app.ui.adapter.TabListAdapter;
import app.util.LoggingSubscriber;

import com.google.android.material.snackbar.Snackbar;

import iron.web.jalepano.browser.R;

public class TabRestoreSubscriber extends LoggingSubscriber<TabGroup> {
    public TabRestoreSubscriber(TabsFragment tabsFragment, int tabsBeforeRestore) {
        this.tabsFragment = tabsFragment;
        this.initialTabCount = tabsBeforeRestore;
    }

    @Override
    public void onNext(TabGroup tabGroup) {
        TabsFragment tabsFragment = this.tabsFragment;
        TabListAdapter tabListAdapter = tabsFragment.tabsAdapter;
        // The adapter's list is replaced wholesale, so notifyDataSetChanged is needed rather than
        // item-level updates.
        tabListAdapter.items = tabsFragment.tabManager.getAllTabs();
        TabListAdapter tabListAdapter2 = tabsFragment.tabsAdapter;
        tabListAdapter2.notifyDataSetChanged();
        tabsFragment.updateEmptyView();
        // The added count is the group's size minus the count before the restore: 3 tabs growing
        // to 7 gives 4. This difference is both logged and shown.
        int result = tabGroup.tabs.size() - this.initialTabCount;
        String message = Helpers.concatInt("Session is merged on Tabs screen with previous tabs count:", result);
        LogBuffer sink = Logger2.sink;
        Logger2.debugWithVerbosity(message, "SESSION", Logger2.LogVerbosity.DEFAULT);
        // The plural form is chosen from the same count, so 1 selects the singular string.
        String message2 = String.format(tabsFragment.getResources().getQuantityString(R.plurals.restored_x_tabs, result), Integer.valueOf(result));
        Snackbar.make(tabsFragment.addTabButton, message2, Snackbar.LENGTH_SHORT).show();
        Intent data = new Intent();
        data.putExtra("restore_tabs", 1);
        // The activity stays open; only its result is set.
        tabsFragment.getActivity().setResult(-1, data);
    }
    public final TabsFragment tabsFragment;
    public final int initialTabCount;
}
