/*
 * Rx side-effect step that logs, under the DB tag at debug level, how many URL history rows a trim
 * to the limit deleted.
 */
package app.browser.handlers;

import static app.log.Logger2.LogVerbosity.DEFAULT;

import app.log.Logger2;

import rx.functions.Action1;

public final class HistoryTrimLogger implements Action1 {
	public static final HistoryTrimLogger INSTANCE = new HistoryTrimLogger();

	@Override
	public final void call(Object count) {
		Logger2.debugWithVerbosity("Trim url history to limit deleted: " + count + " items", "DB", DEFAULT);
	}
}
