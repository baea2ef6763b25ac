/*
 * Rx function that hands a list to DataCleaner.cleanImages with false as the second argument and
 * returns its Boolean result.
 */
package app.util;

import java.util.List;

import rx.functions.Func1;

public final class ListFilterMapper implements Func1<List, Boolean> {

    public final DataCleaner processor;

    public ListFilterMapper(DataCleaner processor) {
        this.processor = processor;
    }

    @Override
    public final Boolean call(List items) {
        return processor.cleanImages(items, false);
    }
}
