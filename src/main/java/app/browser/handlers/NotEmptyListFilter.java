/*
 * Shared function that returns Boolean true for a non-empty list. A null list throws
 * NullPointerException.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class NotEmptyListFilter implements Func1 {
    public static final NotEmptyListFilter INSTANCE = new NotEmptyListFilter();

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return Boolean.valueOf(!((List) obj).isEmpty());
    }
}
