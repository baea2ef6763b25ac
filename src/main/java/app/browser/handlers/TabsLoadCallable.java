package app.browser.handlers;

import app.model.TabGroup;

import java.util.concurrent.Callable;

/**
 * Reads the last stored session (its tabs are the saved session that can be restored). Blocks, so
 * it runs on the io scheduler.
 */
public final class TabsLoadCallable implements Callable<TabGroup> {
    public final TabSessionManager manager;

    public TabsLoadCallable(TabSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public TabGroup call() {
        return manager.tabRepository.getLastSession().toBlocking().firstOrDefault(null);
    }
}
