package app.browser.handlers;

import static app.log.Logger2.LogVerbosity.DEFAULT;

import app.log.Logger2;
import app.tasks.FailureListener;

import rx.functions.Action1;

/**
 * Failure of the update-info request: logs it and hands the exception to the caller's failure callback.
 */
public final class AppInfoErrorListener implements FailureListener {
	public final Action1<Exception> failureCallback;

	public AppInfoErrorListener(Action1<Exception> failureCallback) {
		this.failureCallback = failureCallback;
	}

	@Override
	public final void onFailure(Exception exception) {
		Logger2.warnWithVerbosity(exception, "Error getting App Update Info", "UPDATE", DEFAULT);
		failureCallback.call(exception);
	}
}
