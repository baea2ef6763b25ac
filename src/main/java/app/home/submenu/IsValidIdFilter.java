/*
 * Rx predicate that is true for any id except -1; the Integer must not be null.
 */
package app.home.submenu;

import rx.functions.Func1;

public final class IsValidIdFilter implements Func1<Integer, Boolean> {
    public static final IsValidIdFilter INSTANCE = new IsValidIdFilter();

    @Override
    public Boolean call(Integer id) {
        return id.intValue() != -1;
    }
}
