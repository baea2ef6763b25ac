/*
 * Shared predicate that passes a String array only when it is non-null. A non-array input fails
 * the cast.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class NonNullArrayFilter implements Func1 {
    public static final NonNullArrayFilter INSTANCE = new NonNullArrayFilter();

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return Boolean.valueOf(((String[]) obj) != null);
    }
}
