/*
 * Stores each emitted TabGroup as the TabSessionManager's current session, replacing the previous
 * one.
 */
package app.browser.handlers;

import app.model.TabGroup;

import rx.functions.Action1;

public final class SessionSetter implements Action1 {
    public final TabSessionManager target;

    @Override
    public final void call(Object obj) {
        this.target.session = (TabGroup) obj;
    }

    public SessionSetter(TabSessionManager tabSessionManager) {
        this.target = tabSessionManager;
    }
}
