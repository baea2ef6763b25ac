/*
 * Dialog action that closes all tabs. It dismisses the dialog, clears the tab manager, refreshes
 * the list, and then finishes the activity with RESULT_OK and a "close_all" extra in the result
 * data.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;

import app.ui.dialog.DialogActionHandler;

public class CloseAllTabsDialog extends DialogActionHandler {
    public final TabsFragment tabsFragment;

    public CloseAllTabsDialog(TabsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    @Override
    public void unsupportedAction(DialogInterface dialogInterface, boolean isPositive) {
        dialogInterface.dismiss();
        tabsFragment.tabManager.clearTabs();
        tabsFragment.refreshAdapter();
        Intent data = new Intent();
        data.putExtra("close_all", 1);
        // -1 is Activity.RESULT_OK.
        tabsFragment.getActivity().setResult(-1, data);
        tabsFragment.getActivity().finish();
    }
}
