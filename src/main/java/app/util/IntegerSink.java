/*
 * Rx mapping that ignores the integer and returns a fresh DataCleaner on each call.
 */
package app.util;

import rx.functions.Func1;

public final class IntegerSink implements Func1<Integer, DataCleaner> {
    public static final IntegerSink INSTANCE = new IntegerSink();
    @Override
    public final DataCleaner call(Integer it) {
        return new DataCleaner();
    }
}
