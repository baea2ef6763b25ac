/*
 * Increments the stored total session count each time a TabGroup is emitted; the group itself is
 * not read.
 */
package app.browser.handlers;

import app.model.TabGroup;

import rx.functions.Action1;

public final class SessionCountAction implements Action1<TabGroup> {

    public final TabSessionManager sessionManager;

    public SessionCountAction(final TabSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void call(final TabGroup aVoid) {
        // This reads, adds one and writes back: a missing key reads as 0, so the first call stores
        // 1, and a stored 4 becomes 5.
        sessionManager.preferences.putInt("key_total_sessions_count", sessionManager.preferences.getInt("key_total_sessions_count", 0) + 1);
    }
}
