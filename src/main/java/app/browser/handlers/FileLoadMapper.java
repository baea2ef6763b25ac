/*
 * Maps a favicon name to its File via FileUtils.getFaviconPath, using the PanelSize fixed in the
 * constructor. FavSiteIconLoader's LARGE branch uses this.
 */
package app.browser.handlers;

import app.model.PanelSize;
import app.util.FileUtils;

import rx.functions.Func1;

public final class FileLoadMapper implements Func1 {
    public final PanelSize fileSource;

    @Override
    public Object call(Object input) {
        return FileUtils.getFaviconPath((String) input, this.fileSource);
    }

    public FileLoadMapper(PanelSize panelSize) {
        this.fileSource = panelSize;
    }
}
