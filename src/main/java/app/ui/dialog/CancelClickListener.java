/*
 * Negative-button handler for ConfirmationDialog. With a callback set, it logs the press and
 * passes the checkbox state to dismissAppCompatDialog; with no callback the click does nothing.
 */
package app.ui.dialog;

import android.view.View;

import app.log.Logger2;

public final class CancelClickListener implements View.OnClickListener {
	public final ConfirmationDialog dialog;

	public CancelClickListener(ConfirmationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ConfirmationDialog dialog = this.dialog;
		if (dialog.callback != null) {
			StringBuilder newBuilder = new StringBuilder("User pressed '").append(dialog.negativeText).append("' in dialog '");
			newBuilder = newBuilder.append(dialog.title).append("'");
			// Example: negative text 'No', title 'Clear?' and a visible checked box log User
			// pressed 'No' in dialog 'Clear?' checkBox is:true.
			String message = newBuilder.append((dialog.checkBox.getVisibility() == View.VISIBLE) ? new StringBuilder(" checkBox is:").append(dialog.checkBox.isChecked()).toString() : "").toString();

			Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
			dialog.callback.dismissAppCompatDialog(dialog, dialog.checkBox.isChecked());
		}
	}
}
