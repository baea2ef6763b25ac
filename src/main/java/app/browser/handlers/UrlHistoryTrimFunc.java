package app.browser.handlers;

import rx.Observable;
import rx.functions.Func1;

/**
 * Trims the url history once it holds more than 2000 rows (LargeCountFilter): the oldest rows
 * are deleted so that 1800 stay, as SearchHistoryTrimFunc does for the other history table. Emits the
 * number of deleted rows (HistoryTrimLogger).
 */
public final class UrlHistoryTrimFunc implements Func1<Integer, Observable<Integer>> {
    public final TabEventBinder appState;

    public UrlHistoryTrimFunc(final TabEventBinder appState) {
        this.appState = appState;
    }

    @Override
    public Observable<Integer> call(final Integer count) {
        return appState.eventSource.trimUrlHistory(count - 2000 + 200);
    }
}
