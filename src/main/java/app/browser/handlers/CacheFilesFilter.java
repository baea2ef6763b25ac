package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

/**
 * Goes on only when there are cache files to remove.
 */
public final class CacheFilesFilter implements Func1<List<?>, Boolean> {
    public static final CacheFilesFilter instance = new CacheFilesFilter();

    @Override
    public Boolean call(List<?> files) {
        return !files.isEmpty();
    }
}
