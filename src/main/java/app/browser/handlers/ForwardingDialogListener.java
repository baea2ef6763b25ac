/*
 * DialogActionHandler that passes each unsupportedAction call to a delegate, with the dialog and
 * cancel flag unchanged. The DialogFactory argument is ignored.
 */
package app.browser.handlers;

import android.content.DialogInterface;

import app.ui.dialog.DialogActionHandler;

public class ForwardingDialogListener extends DialogActionHandler {
    public final DialogActionHandler delegate;

    public ForwardingDialogListener(DialogFactory factory, DialogActionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void unsupportedAction(DialogInterface dialog, boolean cancel) {
        delegate.unsupportedAction(dialog, cancel);
    }
}
