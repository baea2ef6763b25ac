/*
 * Default actions for ConfirmationDialog buttons, each given the dialog and its checkbox state;
 * the two dismiss methods ignore that state and close the dialog.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

public class DialogActionHandler {
	public void dismissAppCompatDialog(DialogInterface dialog, final boolean checked) {
		((AppCompatDialog) dialog).dismiss();
	}

	public void dismissDialog(DialogInterface dialog, final boolean checked) {
		 dialog.dismiss();
	}

	public void unsupportedAction(DialogInterface dialog, final boolean checked) {
		throw null;
	}
}
