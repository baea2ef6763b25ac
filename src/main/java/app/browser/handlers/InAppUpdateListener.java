package app.browser.handlers;

import static app.log.Logger2.Verbosity.DEFAULT;

import android.app.Activity;
import android.content.IntentSender;

import app.log.Logger2;

import c.d.a.c.a.a.a;

/**
 * Starts the update flow from the update info. Only a launch failure reaches failureCallback.
 */
public final class InAppUpdateListener implements c.d.a.c.a.h.b {
	public final PlayUpdateController updateManager;
	public final Activity activity;
	public final int requestCode;
	public final m.r.b failureCallback;

	public InAppUpdateListener(PlayUpdateController updateManager, Activity activity, int requestCode, m.r.b failureCallback){
		this.updateManager = updateManager;
		this.activity = activity;
		this.requestCode = requestCode;
		this.failureCallback = failureCallback;
	}

	@Override
	public final void b(Object o) {
		a appUpdateInfo = (a) o;
		Activity activity;
		// Only an o() value of 2 leads anywhere; every other value is ignored without a log.
		if (appUpdateInfo.o() == 2) {
			// A missing activity only logs a warning and does not call failureCallback.
			if ((activity = this.activity) != null) {
				try {
					Logger2.debugWithVerbosity("Showing In-App Update dialog", "UPDATE", DEFAULT);
					((c.d.a.c.a.a.e) updateManager.appUpdateManager).b(appUpdateInfo, requestCode, activity, 230);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
					Logger2.warnWithVerbosity(e, "Error open In-App dialog", "UPDATE", DEFAULT);
					// The failure callback runs only after the launch threw.
					failureCallback.call(e);
				}
			} else {
				Logger2.warnWithDetails("Can't show update dialog activity is not available", "UPDATE");
			}
		}
	}
}
