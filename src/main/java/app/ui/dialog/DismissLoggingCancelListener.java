/*
 * Cancel listener for a ConfirmationDialog. It logs the dismissal under the dialog's title and,
 * when a result listener is set, reports the cancel together with the state of the dialog's
 * checkbox.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.log.Logger2;
import app.support.Helpers;

public final class DismissLoggingCancelListener implements DialogInterface.OnCancelListener {

    public final ConfirmationDialog owner;

    public DismissLoggingCancelListener(ConfirmationDialog confirmationDialog) {
        this.owner = confirmationDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ConfirmationDialog owner = this.owner;
        String message = Helpers.appendTwoTexts(new StringBuilder().append("User pressed 'dismiss' in dialog '"), owner.title, "'");
        Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        ConfirmationListener listener = owner.listener;
        if (listener != null) {
            // Cancelling still delivers a result: the listener gets the checkbox state as it was
            // when the dialog was cancelled.
            listener.onResult(dialog, owner.checkBox.isChecked());
        }
    }
}
