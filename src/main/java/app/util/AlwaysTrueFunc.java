/*
 * Stateless Rx predicate that accepts every string, shared as one INSTANCE.
 */
package app.util;

import rx.functions.Func1;

public final class AlwaysTrueFunc implements Func1<String, Boolean> {

    public static final AlwaysTrueFunc INSTANCE = new AlwaysTrueFunc();

    @Override
    public final Boolean call(String str) {
        return Boolean.TRUE;
    }

}
