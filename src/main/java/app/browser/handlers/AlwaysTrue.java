package app.browser.handlers;

/**
 * Passes every value, including null.
 */
public final class AlwaysTrue implements m.r.g_2 {
	public static final AlwaysTrue INSTANCE = new AlwaysTrue();

	@Override
	public final Object call(Object tabDataItems) {
		return true;
	}
}
