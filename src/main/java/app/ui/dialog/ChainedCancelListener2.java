/*
 * Cancel listener that logs a dismiss of the Bookmark Menu dialog and then passes the cancel to
 * the wrapped listener, if there is one.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.log.LogBuffer;
import app.log.Logger2;

public final class ChainedCancelListener2 implements DialogInterface.OnCancelListener {
    public final DialogInterface.OnCancelListener next;

    public ChainedCancelListener2(DialogInterface.OnCancelListener onCancelListener) {
        this.next = onCancelListener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.next;
        LogBuffer buffer = Logger2.sink;
        Logger2.debugWithVerbosity("User pressed 'dismiss' in dialog 'Bookmark Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        // A null wrapped listener is allowed. The log line above is written either way.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }
}
