/*
 * Handles confirmation of the exit dialog. It returns the exit intent to the caller and finishes
 * the activity. It then clears tabs and browsing data if asked to, and can turn the exit dialog
 * off for later exits.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;

import app.lanvilin.BrowsingDataSettings;
import app.log.Logger2;
import app.ui.dialog.ExitDialog;
import app.util.DataCleaner;

import iron.web.jalepano.browser.R;

public final class ExitConfirmListener implements ExitDialog.ExitListener {
    public final TabsFragment tabsFragment;
    public final Intent exitIntent;

    public ExitConfirmListener(TabsFragment tabsFragment, Intent exitIntent) {
        this.tabsFragment = tabsFragment;
        this.exitIntent = exitIntent;
    }

    /**
     * Unlike the menu's exit path without a dialog, tabs are cleared here only when isClear is
     * true.
     */
    @Override
    public final void onExitConfirmed(boolean isClear, boolean isDontAsk) {
        TabsFragment tabsFragment = this.tabsFragment;
        Intent exitIntent = this.exitIntent;
        tabsFragment.getClass();
        Logger2.debugWithVerbosity("Exit from App isClear:" + isClear + ", isDontAsk:" + isDontAsk, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        tabsFragment.getActivity().setResult(Activity.RESULT_OK, exitIntent);
        tabsFragment.getActivity().finish();
        if (isClear) {
            tabsFragment.tabManager.clearTabs();
            new DataCleaner().clearBrowsingData(tabsFragment.historyManager, tabsFragment.webStorage, new BrowsingDataSettings(true, true, true, true, true, true, true, true, true, false), ExitDialogEmptyAction.INSTANCE);
        }
        if (isDontAsk) {
            // Storing false under key_exit_dialog makes the EXIT menu path in
            // TabsMenuItemClickListener skip this dialog next time.
            tabsFragment.preferences.putBoolean(tabsFragment.getString(R.string.key_exit_dialog), false);
        }
    }
}
