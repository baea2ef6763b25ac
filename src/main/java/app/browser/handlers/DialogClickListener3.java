/*
 * Dialog click listener that passes the dialog to the callbacks' onFailed.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.ui.dialog.DialogCallbacks;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final DialogCallbacks callbacks;

    public DialogClickListener3(DialogCallbacks dialogCallbacks) {
        this.callbacks = dialogCallbacks;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The button index is ignored, so any button ends in onFailed.
        this.callbacks.onFailed(dialogInterface);
    }
}
