package app.browser.handlers;

public final class TabIndexMapper implements m.r.g_2 {
    public final TabSessionManager tabSession;

    public TabIndexMapper(TabSessionManager tabSessionManager) {
        this.tabSession = tabSessionManager;
    }

    @Override // m.r.g_2
    public Object call(Object data) {
        // The net offset is -10, so an input of 24 reads item 14.
        return this.tabSession.tabRepository.getItem((((Integer) data).intValue() - 14) + 4);
    }
}
