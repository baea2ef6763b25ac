/*
 * Click handler for undo after a tab is closed. It puts the saved TabDataItem back into the tab
 * manager at its former index. It then loads that tab by id, with HomeWebViewAttachAction as the
 * ready callback.
 */
package app.ui.activity;

import android.view.View;

import app.log.Logger2;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.TabDataItem;

public final class UndoCloseTabClickListener implements View.OnClickListener
{
    public final HomeActivity activity;
    public final TabDataItem tabItem;
    public final int index;

    @Override
    public final void onClick(View view)
    {
        HomeActivity activity = this.activity;
        TabDataItem tab = tabItem;
        int index = this.index;
        Logger2.debugWithVerbosity("Undo closed tab, id:" + tab.id, "TAB", Logger2.LogVerbosity.DEFAULT);
        // Restored first, so the tab is back in its slot before loadParentTab is asked for its id.
        activity.tabManager.restoreTabAt(tab, index);
        activity.tabManager.loadParentTab(tab.id, new HomeWebViewAttachAction(activity));
    }

    public UndoCloseTabClickListener(HomeActivity activity, TabDataItem tabItem, int index)
    {
        this.activity = activity;
        this.tabItem = tabItem;
        this.index = index;
    }
}
