/*
 * Ignores its input and returns the repository blacklist of the HomePageManager given at
 * construction.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class HistoryLoadFunc implements Func1 {
    public final HomePageManager store;

    public HistoryLoadFunc(final HomePageManager itemStore) {
        this.store = itemStore;
    }

    @Override
    public final Object call(final Object obj) {
        return this.store.repository.getBlacklist();
    }
}
