/*
 * Failure callback for showing the in-app update dialog. It logs the exception as a warning, then
 * has the update manager refresh its failure window, which the log calls saving the fail time.
 */
package app.browser.handlers;

import static app.log.Logger2.LogVerbosity.DEFAULT;

import app.log.Logger2;

import rx.functions.Action1;

public final class UpdateDialogFailureHandler implements Action1 {
	public final InAppUpdateManager updateManager;

	public UpdateDialogFailureHandler(InAppUpdateManager updateManager){
		this.updateManager = updateManager;
	}

	@Override
	public final void call(Object o) {
		Exception error = (Exception) o;
		Logger2.warnWithVerbosity(error, "Fail show In-App dialog, save fail time", "UPDATE", DEFAULT);
		updateManager.refreshFailureWindow();
	}
}
