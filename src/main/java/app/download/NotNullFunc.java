package app.download;

import rx.functions.Func1;

/**
 * Filter that lets only non-null items through (a download id may have no stored record).
 */
public final class NotNullFunc implements Func1<Object, Boolean> {
    public static final NotNullFunc INSTANCE = new NotNullFunc();

    @Override
    public Boolean call(Object object) {
        return object != null;
    }
}
