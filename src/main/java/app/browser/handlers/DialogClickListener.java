/*
 * Adapts a dialog button click to DialogCallbacks: any button, whatever its which value, reports
 * the dialog as dismissed to the stored handler.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.ui.dialog.DialogCallbacks;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DialogCallbacks handler;

    public DialogClickListener(DialogCallbacks handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.onDismissed(dialog);
    }
}
