/*
 * Maps an incoming count to the eventSource's trimSearchHistory observable, passing the count
 * minus 1800.
 */
package app.browser.handlers;

import rx.Observable;
import rx.functions.Func1;

public final class SearchHistoryTrimFunc implements Func1<Integer, Observable<Integer>> {

    public final TabEventBinder appState;

    public SearchHistoryTrimFunc(final TabEventBinder appState) {
        this.appState = appState;
    }

    /**
     * A null value throws NullPointerException on unboxing. Inputs below 1800 pass a negative
     * number.
     */
    @Override
    public Observable<Integer> call(final Integer value) {
        // Shifts the input by -1800 before the lookup, so 2500 becomes 700.
        return appState.eventSource.trimSearchHistory(value - 2000 + 200);
    }
}
