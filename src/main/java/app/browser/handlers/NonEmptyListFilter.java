/*
 * Emits TRUE only for a non-null, non-empty list, for use as an Rx filter predicate.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class NonEmptyListFilter implements Func1 {
    public static final NonEmptyListFilter INSTANCE = new NonEmptyListFilter();

    @Override
    public final Object call(Object obj) {
        List list = (List) obj;
        int initialValue = AdBlockUpdater2.initialValue;
        return Boolean.valueOf(list != null && !list.isEmpty());
    }
}
