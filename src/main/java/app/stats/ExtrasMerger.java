/*
 * Copies the extras map, when not null, into the reporter's stats map, replacing entries with
 * equal keys; the map given to call is ignored.
 */
package app.stats;

import java.util.Map;

import rx.functions.Action1;

public final class ExtrasMerger implements Action1<Map<String, Object>> {

    public final StatsReporter collector;
    public final Map<String, Object> extras;

    public ExtrasMerger(StatsReporter reporter, Map<String, Object> map) {

        collector = reporter;
        extras = map;
    }

    @Override
    public void call(Map<String, Object> map) {

        if (extras != null) {
            collector.stats.putAll(extras);
        }
    }
}
