package app.ui.dialog;

import android.content.DialogInterface;

/**
 * Receives the cancel of a ConfirmationDialog (back or outside tap) with the checkbox state.
 */
public interface ConfirmationListener {
    void onResult(DialogInterface dialog, boolean checked);
}
