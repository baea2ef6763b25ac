package app.browser.handlers;

/**
 * Strictly greater than 2000. A count of exactly 2000 does not pass.
 */
public final class LargeCountFilter implements m.r.g_2 {
	public static final LargeCountFilter INSTANCE = new LargeCountFilter();

	@Override
	public final Object call(Object count) {
		return ((Integer) count) > 2000;
	}
}
