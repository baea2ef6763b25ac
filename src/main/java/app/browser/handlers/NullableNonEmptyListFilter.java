package app.browser.handlers;

import java.util.List;

public final class NullableNonEmptyListFilter implements m.r.g_2 {
    public static final NullableNonEmptyListFilter INSTANCE = new NullableNonEmptyListFilter();

    @Override
    public final Object call(Object object) {
        List status = (List) object;
        // Both null and empty lists are rejected.
        return status != null && !status.isEmpty();
    }
}
