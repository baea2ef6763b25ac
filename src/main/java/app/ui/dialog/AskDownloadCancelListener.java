/*
 * Click handler for the download dialog's Cancel button: it dismisses the dialog, logs the user
 * action and runs the dialog's onCancel action.
 */
package app.ui.dialog;

import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;

public final class AskDownloadCancelListener implements View.OnClickListener {
    public final AskDownloadDialog dialog;

    public AskDownloadCancelListener(AskDownloadDialog askDownloadDialog) {
        this.dialog = askDownloadDialog;
    }

    @Override
    public final void onClick(View view) {
        // dismiss does not fire the dialog's cancel listener, so onCancel runs once here. It must
        // not be null.
        this.dialog.dismiss();
        LogBuffer buffer = Logger2.sink;
        Logger2.debugWithVerbosity("User pressed 'Cancel' in dialog 'null'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        this.dialog.onCancel.call();
    }
}
