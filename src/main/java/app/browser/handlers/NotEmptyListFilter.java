package app.browser.handlers;

import java.util.List;

public final class NotEmptyListFilter implements m.r.g_2 {
    public static final NotEmptyListFilter INSTANCE = new NotEmptyListFilter();

    @Override // m.r.g_2
    public final Object call(Object obj) {
        // Returns true for a non-empty list. A null list throws NullPointerException.
        return Boolean.valueOf(!((List) obj).isEmpty());
    }
}
