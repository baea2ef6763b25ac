package app.browser.handlers;

public final class HistoryLoadFunc implements m.r.g_2 {
    public final HomePageManager store;

    public HistoryLoadFunc(final HomePageManager itemStore) {
        this.store = itemStore;
    }

    @Override
    public final Object call(final Object obj) {
        return this.store.repository.getHistoryItems();
    }
}
