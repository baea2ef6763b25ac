package app.browser.handlers;

/**
 * Keeps the second value and drops the first, so t1 never reaches downstream.
 */
public final class IgnoreErrorCombiner implements m.r.h_2 {
	public static final IgnoreErrorCombiner INSTANCE = new IgnoreErrorCombiner();

	@Override
	public final Object a(Object t1, Object t2) {
		return t2;
	}
}
