/*
 * Predicate on Integer values that is true only above 14, so 15 passes and 14 does not. A null
 * input throws on unboxing.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class IntegerAboveFourteen implements Func1 {
    public static final IntegerAboveFourteen INSTANCE = new IntegerAboveFourteen();

    @Override
    public Object call(Object number) {
        return Boolean.valueOf(((Integer) number).intValue() > 14);
    }
}
