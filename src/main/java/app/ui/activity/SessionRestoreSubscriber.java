/*
 * Completes a session merge in the home activity. For each merged tab group it stores a reminder
 * value, refreshes the tab counter and shows a snackbar with the number of tabs added. It then
 * selects the oldest tab, opens the tabs screen unless a new tab is pending, and hides the
 * keyboard.
 */
package app.ui.activity;

import android.view.View;

import app.browser.handlers.ActivityLauncher;
import app.log.Logger2;
import app.model.TabGroup;
import app.util.LoggingSubscriber;
import app.util2.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

public class SessionRestoreSubscriber extends LoggingSubscriber<TabGroup> {
    public final HomeActivity activity;
    public final int initialTabCount;
    public final View anchorView;

    public SessionRestoreSubscriber(HomeActivity activity, int initialTabCount, View anchorView) {
        this.activity = activity;
        this.initialTabCount = initialTabCount;
        this.anchorView = anchorView;
    }

    @Override
    public void onNext(TabGroup tabGroup) {
        // The long 3 is stored under "key_restore_session_reminder" on every merge result.
        activity.preferences.putLong("key_restore_session_reminder", 3L);
        activity.updateTabsCount(true);
        // The added count is the group's tab count minus the count captured at construction; for
        // example 7 merged tabs with 4 before gives 3.
        int tabDiff = tabGroup.tabs.size() - initialTabCount;
        // tabDiff chooses the plural form and also fills the placeholder, so 3 gives the plural
        // text with 3 in it.
        String message = String.format(activity.getResources().getQuantityString(R.plurals.restored_x_tabs, tabDiff),
                tabDiff);
        activity.showSnackbar(message, Snackbar.LENGTH_SHORT);
        Logger2.debugWithVerbosity("Open tabs screen after session is merged", "SESSION", Logger2.LogVerbosity.DEFAULT);
        activity.tabManager.selectOldestTab(new SessionRestoreViewAction(this));
        // The tabs screen is not opened while a new tab is pending.
        if (!activity.newTabPending) {
            ActivityLauncher.openTabs(activity, !activity.tabManager.isNoTabActive());
        }
        AppUtils.hideKeyboardForView(anchorView);
    }
}
