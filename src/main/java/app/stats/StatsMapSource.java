/*
 * Discards its input and returns the reporter's shared stats map, so a chain continues with the
 * collected statistics.
 */
package app.stats;

import java.util.Map;

import rx.functions.Func1;

public final class StatsMapSource implements Func1<Map<String, Object>, Map<String, Object>> {

    public final StatsReporter collector;

    public StatsMapSource(StatsReporter collector1) {

        collector = collector1;
    }

    @Override
    public Map<String, Object> call(Map<String, Object> entries) {

        return collector.stats;
    }
}
