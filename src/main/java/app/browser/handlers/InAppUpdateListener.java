/*
 * Success callback for a Play in-app update info request. Only when updateAvailability() returns 2
 * does it start the update flow, on the stored activity with the stored request code. If starting
 * throws SendIntentException, it logs the error and passes the exception to failureCallback. If
 * the activity is null, it only logs a warning.
 */
package app.browser.handlers;

import static app.log.Logger2.LogVerbosity.DEFAULT;

import android.app.Activity;
import android.content.IntentSender;

import app.log.Logger2;
import app.tasks.SuccessListener;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

import rx.functions.Action1;

public final class InAppUpdateListener implements SuccessListener {
	public final PlayUpdateController updateManager;
	public final Activity activity;
	public final int requestCode;
	public final Action1 failureCallback;

	public InAppUpdateListener(PlayUpdateController updateManager, Activity activity, int requestCode, Action1 failureCallback){
		this.updateManager = updateManager;
		this.activity = activity;
		this.requestCode = requestCode;
		this.failureCallback = failureCallback;
	}

	@Override
	public final void onSuccess(Object o) {
		AppUpdateInfo appUpdateInfo = (AppUpdateInfo) o;
		Activity activity;
		// Only an updateAvailability() value of 2 leads anywhere; every other value is ignored without
		// a log.
		if (appUpdateInfo.updateAvailability() == 2) {
			// With a null activity no flow starts and failureCallback is not called, so the
			// failure handling tied to that callback is skipped.
			if ((activity = this.activity) != null) {
				try {
					Logger2.debugWithVerbosity("Showing In-App Update dialog", "UPDATE", DEFAULT);
					((AppUpdateManager) updateManager.appUpdateManager).startUpdateFlowForResult(appUpdateInfo, requestCode, activity, 230);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
					Logger2.warnWithVerbosity(e, "Error open In-App dialog", "UPDATE", DEFAULT);
					failureCallback.call(e);
				}
			} else {
				Logger2.warnWithDetails("Can't show update dialog activity is not available", "UPDATE");
			}
		}
	}
}
