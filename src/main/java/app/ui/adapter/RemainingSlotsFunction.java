/*
 * Rx function that ignores its input and returns 4 minus the list's current size. For example, it
 * gives 3 for one item and a negative number past four.
 */
package app.ui.adapter;

import java.util.List;

import rx.functions.Func1;

public final class RemainingSlotsFunction
implements Func1 {

    public final List items;

    public RemainingSlotsFunction(List items) {
        this.items = items;
    }

    @Override
    public final Object call(Object object) {
        return 4 - this.items.size();
    }
}
