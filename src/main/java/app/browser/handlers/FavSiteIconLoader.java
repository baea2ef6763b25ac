package app.browser.handlers;

import app.model.PanelSize;
import app.util.FileUtils;

import java.io.File;

public final class FavSiteIconLoader implements m.r.g_2 {
    public final HomePageManager homeManager;

    public final String iconKey;

    public final String iconName;

    public final PanelSize iconSize;

    @Override
    public Object call(Object panelSize) {
        PanelSize requestedSize = (PanelSize) panelSize;
        // An existing file at iconSize is returned at once, whatever size was requested.
        File smallFile = FileUtils.getFaviconPath(this.iconName, this.iconSize);
        if (smallFile.exists()) {
            return new m.s.e.i_2<>(smallFile);
        }
        // Only LARGE requests go through FileExistsOrLoad. Other sizes get the favicon file
        // directly.
        if (requestedSize == PanelSize.LARGE) {
            return new m.s.e.i_2<>(this.iconName).h(new FileLoadMapper(this.iconSize)).f(new FileExistsOrLoad(this.homeManager, this.iconName, this.iconKey, this.iconSize));
        }
        return new m.s.e.i_2<>(FileUtils.getFaviconFile(this.iconName, this.iconSize));
    }

    /**
     * url is stored as iconName and favSiteId as iconKey.
     */
    public FavSiteIconLoader(HomePageManager homePageManager, String url, PanelSize panelSize, String favSiteId) {
        this.homeManager = homePageManager;
        this.iconName = url;
        this.iconSize = panelSize;
        this.iconKey = favSiteId;
    }
}
