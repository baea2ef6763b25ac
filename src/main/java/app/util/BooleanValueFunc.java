/*
 * An Rx function that ignores its input and returns the value fixed at construction, so a stream
 * can swap any item for it.
 */
package app.util;

import app.lanvilin.BrowsingDataSettings;

import rx.functions.Func1;

public final class BooleanValueFunc<T> implements Func1<Object, T> {
    public final T value;

    public BooleanValueFunc(T browsingDataSettings) {
        this.value = browsingDataSettings;
    }

    @Override
    public final T call(Object obj) {
        return this.value;
    }
}
