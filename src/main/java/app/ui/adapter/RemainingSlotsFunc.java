package app.ui.adapter;

import java.util.List;

import rx.functions.Func1;

/**
 * Function class used for calculating the remaining slots after the history suggestions
 */
public final class RemainingSlotsFunc implements Func1 {
    public static final RemainingSlotsFunc INSTANCE = new RemainingSlotsFunc();
    public RemainingSlotsFunc() {
    }
    @Override
    public final Object call(Object it) {
        List list = (List) it;
        int zero = SearchController.ZERO;
        // Remaining slots are 2 minus the collected history entries: 0 entries give 2 and 1 gives
        // 1. More than 2 entries would give a negative value.
        return Integer.valueOf(2 - list.size());
    }
}
