/*
 * A FileFilter accepting files that DataCleaner.isProtectedFile marks for the bookmark's URL,
 * passing -1 where a tab id would go.
 */
package app.util;

import app.model.Bookmark;

import java.io.File;
import java.io.FileFilter;

public final class CacheFileFilter implements FileFilter {
    public final Bookmark config;

    @Override
    public final boolean accept(File file) {
        return DataCleaner.isProtectedFile(file, this.config.url, true, true, -1);
    }

    public CacheFileFilter(Bookmark bookmark) {
        this.config = bookmark;
    }
}
