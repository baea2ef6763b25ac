package app.stats;

import java.util.LinkedHashMap;
import java.util.Map;

import m.h_2;

public final class StatsEntryMapper implements m.r.g_2<Map<String, Object>, h_2<Map<String, String>>> {

    public final StatsReporter session;

    public StatsEntryMapper(StatsReporter reporter) {

        session = reporter;
    }

    /**
     * Converts every collected stat to a string in one insertion-ordered map, then emits that
     * single map once all entries are processed.
     */
    @Override
    public h_2<Map<String, String>> call(Map<String, Object> map) {

        final Map<String, String> retValue = new LinkedHashMap<>();
        return h_2
                .g(session.stats.entrySet())
                .h(new EntryToStringMapper(retValue))
                .p()
                .h(new MapSupplier(retValue));
    }
}
