/*
 * Filter predicate: null and empty lists yield false, so only lists holding at least one element
 * pass.
 */
package app.download;

import java.util.List;

import rx.functions.Func1;

/**
 * Filter that lets only non-empty lists through.
 */
public final class NotEmptyListFunc implements Func1<Object, Boolean> {
    public static final NotEmptyListFunc INSTANCE = new NotEmptyListFunc();

    @Override
    public Boolean call(Object list) {
        return list != null && !((List<?>) list).isEmpty();
    }
}
