/*
 * Predicate that passes a List only when it holds at least one element; a null list throws
 * NullPointerException.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class NonEmptyListFilter3 implements Func1 {
    public static final NonEmptyListFilter3 INSTANCE = new NonEmptyListFilter3();

    @Override
    public final Object call(Object object) {
        return ((List)object).size() > 0;
    }
}
