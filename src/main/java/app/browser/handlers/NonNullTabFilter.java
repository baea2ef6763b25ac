/*
 * Rx predicate that drops null items and passes every other item.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class NonNullTabFilter implements Func1 {
	public static final NonNullTabFilter INSTANCE = new NonNullTabFilter();

	@Override
	public final Object call(Object tab) {
		return tab != null;
	}
}
