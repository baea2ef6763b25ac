/*
 * Forwards a click on any dialog button to DialogCallbacks.onShown with the dialog. The index of
 * the clicked button is not used.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.ui.dialog.DialogCallbacks;

public final class DialogAcceptListener implements DialogInterface.OnClickListener {
    public final DialogCallbacks dialogHost;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialogHost.onShown(dialog);
    }

    public DialogAcceptListener(DialogCallbacks dialogCallbacks) {
        this.dialogHost = dialogCallbacks;
    }
}
