/*
 * Predicate that passes a List only when it is non-null and holds at least one element; null and
 * empty lists are filtered out.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class NullableNonEmptyListFilter implements Func1 {
    public static final NullableNonEmptyListFilter INSTANCE = new NullableNonEmptyListFilter();

    @Override
    public final Object call(Object object) {
        List status = (List) object;
        return status != null && !status.isEmpty();
    }
}
