package app.browser.handlers;

/**
 * Emits a Boolean that passes only non-null tabs.
 */
public final class NonNullTabFilter implements m.r.g_2 {
	public static final NonNullTabFilter INSTANCE = new NonNullTabFilter();

	@Override
	public final Object call(Object tab) {
		return tab != null;
	}
}
