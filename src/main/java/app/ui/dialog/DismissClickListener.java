/*
 * Click handler that closes the ExitDialog it holds, with no logging and no listener call.
 */
package app.ui.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
	public final ExitDialog d;

	public DismissClickListener(ExitDialog dialog) {
		this.d = dialog;
	}

	@Override
	public final void onClick(View v) {
		d.dismiss();
	}
}
