/*
 * Passes an existing File through unchanged. For a missing file it returns what
 * FileUtils.getFaviconFile gives for the directory path and PanelSize stored at construction.
 */
package app.browser.handlers;

import app.model.PanelSize;
import app.util.FileUtils;

import java.io.File;

import rx.functions.Func1;

public final class FileOrDownloadFunc implements Func1 {
    public final String path;
    public final PanelSize fallback;

    public FileOrDownloadFunc(final String bookmarkIconsDir, final PanelSize loadingSize) {
        this.path = bookmarkIconsDir;
        this.fallback = loadingSize;
    }

    @Override
    public final Object call(final Object o) {
        final File file;
        file = (File)o;

        if (!file.exists())
            return FileUtils.getFaviconFile(this.path, this.fallback);

        return file;
    }
}
