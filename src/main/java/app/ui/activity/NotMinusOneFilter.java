/*
 * Filter predicate that passes any Integer except -1; a null or non-Integer input throws.
 */
package app.ui.activity;

import rx.functions.Func1;

public final class NotMinusOneFilter implements Func1 {

    public static final NotMinusOneFilter INSTANCE = new NotMinusOneFilter();

    @Override
    public final Object call(Object obj) {

        return Boolean.valueOf(((Integer) obj).intValue() != -1);
    }
}
