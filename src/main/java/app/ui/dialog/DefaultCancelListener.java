/*
 * Shared, stateless cancel listener, reached through the instance field, whose onCancel has no
 * visible effect.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class DefaultCancelListener implements DialogInterface.OnCancelListener {
	public static final DefaultCancelListener instance = new DefaultCancelListener();

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling needs no further handling
		int flag = DownloadMenuSheet.INITIAL_FLAG;
	}
}
