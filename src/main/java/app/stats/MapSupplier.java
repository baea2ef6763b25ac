/*
 * Ignores the list it receives and returns the map passed at construction, so a chain can emit a
 * map filled earlier.
 */
package app.stats;

import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public final class MapSupplier implements Func1<List<String>, Map<String, String>> {

    public final Map<String, String> map;

    public MapSupplier(Map<String, String> strings) {

        map = strings;
    }

    @Override
    public Map<String, String> call(List<String> list) {

        return map;
    }
}
