/*
 * Rx predicate that passes only Integer counts above 2000: 2000 is dropped and 2001 passes.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class LargeCountFilter implements Func1 {
	public static final LargeCountFilter INSTANCE = new LargeCountFilter();

	@Override
	public final Object call(Object count) {
		return ((Integer) count) > 2000;
	}
}
