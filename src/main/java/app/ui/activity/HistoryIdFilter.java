/*
 * Filters id streams so that any id equal to -1 is dropped and all others pass.
 */
package app.ui.activity;

import rx.functions.Func1;

public final class HistoryIdFilter implements Func1<Integer, Boolean> {
    public static final HistoryIdFilter INSTANCE = new HistoryIdFilter();

    @Override
    public Boolean call(Integer id) {
        return id != -1;
    }
}
