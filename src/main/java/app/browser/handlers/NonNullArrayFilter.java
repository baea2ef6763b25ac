package app.browser.handlers;

public final class NonNullArrayFilter implements m.r.g_2 {
    public static final NonNullArrayFilter INSTANCE = new NonNullArrayFilter();

    @Override // m.r.g_2
    public final Object call(Object obj) {
        // Returns true for any non-null String[]. Any other type throws ClassCastException.
        return Boolean.valueOf(((String[]) obj) != null);
    }
}
