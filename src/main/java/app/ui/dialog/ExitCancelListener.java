/*
 * Shared cancel listener for the Exit dialog that only logs the dismissal as a user action; it
 * reads nothing from the cancelled dialog.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.log.Logger2;

public final class ExitCancelListener implements DialogInterface.OnCancelListener {
	public static final ExitCancelListener instance = new ExitCancelListener();

	@Override
	public void onCancel(DialogInterface dialog) {
		int flag = ExitDialog.INITIAL_FLAG;
		Logger2.infoWithVerbosity("User pressed 'dismiss' in dialog 'Exit'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
	}
}
