package app.browser.handlers;

import app.model.TabGroup;
import app.util.TimeUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stores a new, empty session once the tabs table was cleared.
 */
public final class NewSessionLoader implements Func1<Object, Observable<TabGroup>> {
    public final TabSessionManager manager;

    public NewSessionLoader(TabSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<TabGroup> call(Object cleared) {
        return manager.tabRepository.insertSettings(new TabGroup(TimeUtils.currentGmtMillis()));
    }
}
