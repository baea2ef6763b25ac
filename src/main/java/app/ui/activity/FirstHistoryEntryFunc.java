/*
 * Maps a list to its first element, or to null when the list is null or empty; INSTANCE is a
 * shared, stateless instance.
 */
package app.ui.activity;

import java.util.List;

import rx.functions.Func1;

public final class FirstHistoryEntryFunc implements Func1 {

    public static final FirstHistoryEntryFunc INSTANCE = new FirstHistoryEntryFunc();

    @Override
    public final Object call(Object list) {

        List list2 = (List) list;
        return (list2 == null || list2.isEmpty()) ? null : list2.get(0);
    }
}
