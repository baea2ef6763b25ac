package app.ui.activity;

import android.content.Intent;
import android.view.View;

import app.browser.handlers.ActivityLauncher;
import app.log.Logger2;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.TabDataItem;

import java.util.List;

public final class UndoTabDeleteClickListener implements View.OnClickListener
{
    public final HomeActivity activity;
    public final List tabs;
    public final TabDataItem tab;
    public final Intent intent;

    public UndoTabDeleteClickListener(final HomeActivity activity,
                                      final List tabs,
                                      final TabDataItem tab,
                                      final Intent intent)
    {
        this.activity = activity;
        this.tabs = tabs;
        this.tab = tab;
        this.intent = intent;
    }

    @Override
    public void onClick(final View view)
    {
        // Runs before restoreTabAt, so the parent ids are updated before the tab is back in the
        // list.
        activity.tabManager.updateParentId(tabs, tab.id);
        Logger2.debugWithVerbosity("Undo delete last tab id:" + tab.id, "TAB", Logger2.LogVerbosity.DEFAULT);
        // The position comes from the intent's "index" extra; when the extra is missing, the tab
        // is restored at position 0.
        int index = intent.getIntExtra("index", 0);
        activity.tabManager.restoreTabAt(tab, index);
        activity.updateTabsCount(true);
        ActivityLauncher.openTabs(activity, false);
    }
}
