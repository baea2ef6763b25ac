package app.stats;

import java.util.Map;

import rx.functions.Func1;

public final class EntryToStringMapper implements Func1<Map.Entry<String, Object>, String> {

    public final Map<String, String> map;

    public EntryToStringMapper(Map<String, String> strings) {

        map = strings;
    }

    /**
     * Stores the stringified entry in the shared map and returns the previous value for that key,
     * which may be null.
     */
    @Override
    public String call(Map.Entry<String, Object> entry) {

        return map.put(entry.getKey(),
                // each entry should be a string
                entry.getValue() instanceof Boolean ?
                        // So make the string as '0' or '1' digit
                        (Boolean) entry.getValue() ? "1" : "0" :
                        // else get string representation of an object (specified by valueOf method)
                        String.valueOf(entry.getValue()));
    }
}
