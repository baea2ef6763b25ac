/*
 * Forwards a click on any dialog button to DialogCallbacks.onFailed with the dialog. Which button
 * was pressed is never checked.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.ui.dialog.DialogCallbacks;

public final class DialogCancelListener2 implements DialogInterface.OnClickListener {
    public final DialogCallbacks dialogHost;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialogHost.onFailed(dialog);
    }

    public DialogCancelListener2(DialogCallbacks dialogCallbacks) {
        this.dialogHost = dialogCallbacks;
    }
}
