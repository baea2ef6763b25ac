/*
 * Neutral-button handler for ConfirmationDialog. It logs the press with the neutral text, the
 * title and, when the checkbox is visible, its state, then dismisses without calling the callback.
 * A null callback still gates it, and the click then does nothing.
 */
package app.ui.dialog;

import android.view.View;

import app.log.Logger2;

public final class NeutralClickListener2 implements View.OnClickListener {
	public final ConfirmationDialog dialog;

	public NeutralClickListener2(ConfirmationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ConfirmationDialog dialog = this.dialog;
		if (dialog.callback != null) {
			StringBuilder newBuilder = new StringBuilder("User pressed '").append(dialog.neutralText).append("' in dialog '");
			newBuilder = newBuilder.append(dialog.title).append("'");
			String message = newBuilder.append((dialog.checkBox.getVisibility() == View.VISIBLE) ? new StringBuilder(" checkBox is:").append(dialog.checkBox.isChecked()).toString() : "").toString();

			Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
			dialog.dismiss();
		}
	}
}
