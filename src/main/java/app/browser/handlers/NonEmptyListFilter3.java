package app.browser.handlers;

import java.util.List;

public final class NonEmptyListFilter3 implements m.r.g_2 {
    public static final NonEmptyListFilter3 INSTANCE = new NonEmptyListFilter3();

    @Override
    public final Object call(Object object) {
        // Only non-empty lists pass. A null list throws here, unlike NullableNonEmptyListFilter.
        return ((List)object).size() > 0;
    }
}
