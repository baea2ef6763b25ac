/*
 * Forwards every click on a dialog button to the callbacks' onDismissed with the same dialog, so
 * the button index makes no difference.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.ui.dialog.DialogCallbacks;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final DialogCallbacks dialogAction;

    public DialogClickListener2(DialogCallbacks dialogAction) {
        this.dialogAction = dialogAction;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonIndex) {
        dialogAction.onDismissed(dialogInterface);

    }
}
