/*
 * Rx mapping step that passes an emitted File on when it exists, and otherwise swaps in
 * FileUtils.getFaviconFile for the url and panel size captured at construction.
 */
package app.browser.handlers;

import java.io.File;

import app.model.PanelSize;
import app.util.FileUtils;

import rx.functions.Func1;

public final class FileFallbackResolver implements Func1 {
    public final String url;
    public final PanelSize type;

    public FileFallbackResolver(String url, PanelSize type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public final Object call(Object obj) {
        String url = this.url;
        PanelSize size = this.type;
        File file = (File) obj;

        // use the favicon file for the url when this file doesn't exist
        return file.exists() ? file : FileUtils.getFaviconFile(url, size);

    }
}
