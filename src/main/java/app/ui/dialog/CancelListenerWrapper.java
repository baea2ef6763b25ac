/*
 * Logs that the user dismissed the WebView context menu dialog, then passes the cancel event on to
 * the wrapped listener if there is one.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.log.Logger2;

public final class CancelListenerWrapper implements DialogInterface.OnCancelListener {

    public final DialogInterface.OnCancelListener listener;

    public CancelListenerWrapper(DialogInterface.OnCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Logger2.infoWithVerbosity("User pressed 'dismiss' in dialog 'Context Menu WebView'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
        // A null wrapped listener is allowed, and the dismissal is still logged.
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }
}
