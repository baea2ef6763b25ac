package app.browser.handlers;

public final class TabLimitMapper implements m.r.g_2<Integer, Integer> {

    public final TabEventBinder appState;

    public TabLimitMapper(final TabEventBinder appState) {
        this.appState = appState;
    }

    @Override
    public Integer call(final Integer value) {
        // Shifts the input by -1800 before the lookup, so 2500 becomes 700.
        return appState.eventSource.deleteFavSite(value - 2000 + 200);
    }
}
