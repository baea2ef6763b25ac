package app.browser.handlers;

import app.model.TabGroup;

import rx.functions.Func1;

/**
 * Takes the session read again from the data store as the manager's session.
 */
public final class SessionTabsMapper implements Func1<TabGroup, TabGroup> {
    public final TabSessionManager manager;

    public SessionTabsMapper(TabSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public TabGroup call(TabGroup group) {
        if (group != null) {
            manager.session = group;
        }
        return manager.session;
    }
}
