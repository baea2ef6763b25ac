package app.browser.handlers;

import rx.functions.Func1;

/**
 * Lets the set of kept file names through only when it was built.
 */
public final class TabFilesFilter implements Func1<Object, Boolean> {
    public static final TabFilesFilter instance = new TabFilesFilter();

    @Override
    public Boolean call(Object keys) {
        return keys != null;
    }
}
