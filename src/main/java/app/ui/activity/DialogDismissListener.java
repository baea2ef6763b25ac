/*
 * Keeps the activity's record of open dialogs current by removing a dialog's entry when it is
 * dismissed.
 */
package app.ui.activity;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final BaseActivity activity;

    public DialogDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog != null) {
            // Entries are keyed by the dialog's class, so this clears the slot for that dialog
            // type.
            activity.openDialogs.remove(dialog.getClass());
        }
    }
}
