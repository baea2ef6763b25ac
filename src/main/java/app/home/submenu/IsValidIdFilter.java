package app.home.submenu;

import rx.functions.Func1;

/**
 * Rejects an id of -1. Any Number is compared by its int value, so a long is truncated first.
 */
public final class IsValidIdFilter<T, R> implements Func1 {
    public static final IsValidIdFilter INSTANCE = new IsValidIdFilter();

    @Override
    public Object call(Object id) {
        return ((Number) id).intValue() != -1;
    }
}
