package app.browser.handlers;

import static app.log.Logger2.Verbosity.DEFAULT;

import app.log.Logger2;

/**
 * Stateless shared instance that logs how many history rows the trim removed.
 */
public final class HistoryTrimLogger implements m.r.b {
	public static final HistoryTrimLogger INSTANCE = new HistoryTrimLogger();

	@Override
	public final void call(Object count) {
		Logger2.debugWithVerbosity("Trim url history to limit deleted: " + count + " items", "DB", DEFAULT);
	}
}
