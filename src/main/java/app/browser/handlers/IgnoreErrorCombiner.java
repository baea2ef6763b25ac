/*
 * Two-argument Rx function that drops its first argument and returns the second unchanged.
 */
package app.browser.handlers;

import rx.functions.Func2;

public final class IgnoreErrorCombiner implements Func2 {
	public static final IgnoreErrorCombiner INSTANCE = new IgnoreErrorCombiner();

	@Override
	public final Object call(Object t1, Object t2) {
		return t2;
	}
}
