/*
 * Handler for the close (x) button of ConfirmationDialog. With a callback set, it logs the press,
 * adding the checkbox state when the box is visible, then calls dismissDialog with that state;
 * without a callback nothing happens.
 */
package app.ui.dialog;

import android.view.View;

import app.log.Logger2;

public final class CloseClickListener implements View.OnClickListener {
	public final ConfirmationDialog dialog;

	public CloseClickListener(ConfirmationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ConfirmationDialog dialog = this.dialog;
		if (dialog.callback != null) {
			StringBuilder newBuilder = new StringBuilder("User pressed 'x' in dialog '");
			newBuilder = newBuilder.append(dialog.title).append("'");
			String message = newBuilder.append((dialog.checkBox.getVisibility() == View.VISIBLE) ? new StringBuilder(" checkBox is:").append(dialog.checkBox.isChecked()).toString() : "").toString();

			Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
			dialog.callback.dismissDialog(dialog, dialog.checkBox.isChecked());
		}
	}
}
