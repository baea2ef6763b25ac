package app.browser.handlers;

import rx.functions.Func1;

/**
 * Lets the stored tab list through only when the data store returned one.
 */
public final class StoredTabsFilter implements Func1<Object, Boolean> {
    public static final StoredTabsFilter instance = new StoredTabsFilter();

    @Override
    public Boolean call(Object tabs) {
        return tabs != null;
    }
}
