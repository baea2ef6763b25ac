/*
 * Shared stateless button listener that cancels its dialog. Cancelling fires the dialog's
 * OnCancelListener, such as DialogCancelListener, if one is set.
 */
package app.browser.handlers;

import android.content.DialogInterface;

public final class DialogCancelOnClick implements DialogInterface.OnClickListener {
    public static final DialogCancelOnClick INSTANCE = new DialogCancelOnClick();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
