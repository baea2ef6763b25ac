/*
 * Converts the reporter's stats map, not the argument, into string values. Each entry passes
 * through EntryToStringMapper into a new LinkedHashMap, toList waits for every entry, and
 * MapSupplier then emits the filled map.
 */
package app.stats;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public final class StatsEntryMapper implements Func1<Map<String, Object>, Observable<Map<String, String>>> {

    public final StatsReporter session;

    public StatsEntryMapper(StatsReporter reporter) {

        session = reporter;
    }

    @Override
    public Observable<Map<String, String>> call(Map<String, Object> map) {

        final Map<String, String> retValue = new LinkedHashMap<>();
        return Observable
                .from(session.stats.entrySet())
                .map(new EntryToStringMapper(retValue))
                .toList()
                .map(new MapSupplier(retValue));
    }
}
