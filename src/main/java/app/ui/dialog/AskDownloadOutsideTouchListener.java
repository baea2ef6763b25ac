/*
 * Cancel listener for the download dialog. Android calls it when the sheet is cancelled, by a back
 * press or a touch outside. It dismisses the sheet, logs the touch and runs the dialog's onCancel
 * action.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.log.LogBuffer;
import app.log.Logger2;

public final class AskDownloadOutsideTouchListener implements DialogInterface.OnCancelListener {
    public final AskDownloadDialog dialog;

    public AskDownloadOutsideTouchListener(AskDownloadDialog askDownloadDialog) {
        this.dialog = askDownloadDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
        LogBuffer buffer = Logger2.sink;
        Logger2.debugWithVerbosity("User touch 'out of dialog' in dialog 'null'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        // onCancel must not be null. Cancelling already hides the sheet, so the dismiss above adds
        // no second cancel.
        this.dialog.onCancel.call();
    }
}
