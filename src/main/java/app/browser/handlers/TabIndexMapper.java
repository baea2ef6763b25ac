/*
 * Maps an Integer to the tab repository item at an offset position.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class TabIndexMapper implements Func1 {
    public final TabSessionManager tabSession;

    public TabIndexMapper(TabSessionManager tabSessionManager) {
        this.tabSession = tabSessionManager;
    }

    @Override // rx.functions.Func1
    public Object call(Object data) {
        // The position is value minus 10. For example, 14 gives (14 - 14) + 4 = 4, and a value
        // below 10 gives a negative index.
        return this.tabSession.tabRepository.getItem((((Integer) data).intValue() - 14) + 4);
    }
}
