/*
 * Wraps an optional cancel listener. Each cancel of a titled dialog is first logged as a user
 * action naming the dialog's title or its default, then forwarded. A null wrapped listener leaves
 * only the log entry.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.log.LogBuffer;
import app.log.Logger2;

public final class ChainedCancelListener implements DialogInterface.OnCancelListener {
    public final DialogInterface.OnCancelListener cancelListener;
    public final TitledAlertBuilder dialog;

    public ChainedCancelListener(TitledAlertBuilder dialog, DialogInterface.OnCancelListener listener) {
        this.dialog = dialog;
        this.cancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        String message = "User pressed 'dismiss' in dialog '" + this.dialog.titleOrDefault() + "'";
        LogBuffer buffer = Logger2.sink;
        Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }
}
