/*
 * Resolves a favourite site's favicon and returns an Observable of a File. If the file at the
 * configured size already exists, it is emitted directly. Otherwise a LARGE request goes through
 * FileLoadMapper and FileExistsOrLoad, and any other size gets FileUtils.getFaviconFile.
 */
package app.browser.handlers;

import app.model.PanelSize;
import app.util.FileUtils;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public final class FavSiteIconLoader implements Func1 {
    public final HomePageManager homeManager;

    public final String iconKey;

    public final String iconName;

    public final PanelSize iconSize;

    @Override
    public Object call(Object panelSize) {
        PanelSize requestedSize = (PanelSize) panelSize;
        File smallFile = FileUtils.getFaviconPath(this.iconName, this.iconSize);
        if (smallFile.exists()) {
            return Observable.just(smallFile);
        }
        // The requested size only chooses the branch. Every path is built with the iconSize given
        // to the constructor.
        if (requestedSize == PanelSize.LARGE) {
            return Observable.just(this.iconName).map(new FileLoadMapper(this.iconSize)).flatMap(new FileExistsOrLoad(this.homeManager, this.iconName, this.iconKey, this.iconSize));
        }
        return Observable.just(FileUtils.getFaviconFile(this.iconName, this.iconSize));
    }

    public FavSiteIconLoader(HomePageManager homePageManager, String url, PanelSize panelSize, String favSiteId) {
        this.homeManager = homePageManager;
        this.iconName = url;
        this.iconSize = panelSize;
        this.iconKey = favSiteId;
    }
}
