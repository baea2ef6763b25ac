/*
 * Confirm handler for ExitDialog: it closes the dialog first, then reports both checkbox states to
 * its listener, first then second.
 */
package app.ui.dialog;

import android.view.View;

public final class CheckboxConfirmClickListener implements View.OnClickListener {
	public final ExitDialog dialog;

	public CheckboxConfirmClickListener(ExitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		ExitDialog dialog = this.dialog;
		dialog.dismiss();
		dialog.listener.onExitConfirmed(dialog.checkboxFirst.isChecked(), dialog.checkboxSecond.isChecked());
	}
}
