/*
 * Predicate that passes an Integer only when it is strictly above 2000; 2000 itself is rejected.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class LargeIntFilter implements Func1 {
    public static final LargeIntFilter INSTANCE = new LargeIntFilter();

    @Override
    public final Object call(Object object) {
        return ((Integer) object) > 2000;
    }
}
