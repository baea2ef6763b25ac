package app.browser.handlers;

import app.model.TabGroup;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ends the session load with the manager's current session (the new one, or the restored one
 * that SessionMerger put in its place).
 */
public final class SessionResultLoader implements Func1<Object, Observable<TabGroup>> {
    public final TabSessionManager manager;

    public SessionResultLoader(TabSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<TabGroup> call(Object group) {
        return Observable.just(manager.session);
    }
}
