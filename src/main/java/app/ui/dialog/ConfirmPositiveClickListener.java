/*
 * Positive-button handler for ConfirmationDialog. With a callback set, it logs the press with the
 * positive text and title, adding the checkbox state only when the box is visible, and hands that
 * state to the callback's unsupportedAction. Without a callback the click is ignored and the
 * dialog stays open.
 */
package app.ui.dialog;

import android.view.View;

import app.log.Logger2;

public final class ConfirmPositiveClickListener implements View.OnClickListener {
	public final ConfirmationDialog dialog;

	public ConfirmPositiveClickListener(ConfirmationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ConfirmationDialog dialog = this.dialog;
		if (dialog.callback != null) {
			StringBuilder newBuilder = new StringBuilder("User pressed '").append(dialog.positiveText).append("' in dialog '");
			newBuilder = newBuilder.append(dialog.title).append("'");
			String message = newBuilder.append((dialog.checkBox.getVisibility() == View.VISIBLE) ? new StringBuilder(" checkBox is:").append(dialog.checkBox.isChecked()).toString() : "").toString();

			Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
			dialog.callback.unsupportedAction(dialog, dialog.checkBox.isChecked());
		}
	}
}
