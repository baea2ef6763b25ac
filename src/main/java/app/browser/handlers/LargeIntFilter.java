package app.browser.handlers;

public final class LargeIntFilter implements m.r.g_2 {
    public static final LargeIntFilter INSTANCE = new LargeIntFilter();

    @Override
    public final Object call(Object object) {
        // Only values strictly above 2000 pass; 2000 itself is rejected.
        return ((Integer) object) > 2000;
    }
}
