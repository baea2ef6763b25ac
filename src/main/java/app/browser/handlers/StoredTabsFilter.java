package app.browser.handlers;

import app.model.TabGroup;

import rx.functions.Func1;

/**
 * Lets the stored session through only when the data store returned one with a tab list.
 */
public final class StoredTabsFilter implements Func1<TabGroup, Boolean> {
    public static final StoredTabsFilter instance = new StoredTabsFilter();

    @Override
    public Boolean call(TabGroup session) {
        return session != null && session.tabs != null;
    }
}
