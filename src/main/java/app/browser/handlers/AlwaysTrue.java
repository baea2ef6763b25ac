/*
 * Rx predicate that passes every item, returning true for any input, null included.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class AlwaysTrue implements Func1 {
	public static final AlwaysTrue INSTANCE = new AlwaysTrue();

	@Override
	public final Object call(Object tabDataItems) {
		return true;
	}
}
