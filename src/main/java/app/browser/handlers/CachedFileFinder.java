/*
 * Returns the first file in the history directory that a SuffixFilter built from the given string
 * accepts, or null when there is no such file.
 */
package app.browser.handlers;

import app.util.FileUtils;
import app.util.SuffixFilter;

import java.io.File;

import rx.functions.Func1;

public final class CachedFileFinder implements Func1<String, File> {
    public static final CachedFileFinder INSTANCE = new CachedFileFinder();

    @Override
    public File call(final String prefix) {
        File[] files = FileUtils.getHistoryDir().listFiles(new SuffixFilter(prefix));
        File file = null;
        if (files != null && files.length > 0) {
            // listFiles has no fixed order, so when several files match, which one is returned
            // isn't fixed.
            file = files[0];
        }
        return file;
    }
}
