/*
 * Builds the JavaScript-facing FavSiteJSItem for a favourite site once its icon file is available.
 * The id, title and url are copied from the site, and the image url is a data URI made from the
 * file's absolute path. The provider is turned into a name by HomePageManager.typeName.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.models.FavSiteJSItem;

import app.util.UrlUtils;

import java.io.File;

import rx.functions.Func1;

public final class FavSiteJsMapper implements Func1 {
    public final HomePageManager homePage;
    public final FavSiteDataItem favSite;

    public FavSiteJsMapper(HomePageManager homePageManager, FavSiteDataItem favSiteDataItem) {
        this.homePage = homePageManager;
        this.favSite = favSiteDataItem;
    }

    @Override // rx.functions.Func1
    public Object call(Object data) {
        HomePageManager homePageManager = this.homePage;
        FavSiteDataItem favSiteDataItem = this.favSite;
        // The input must be a File. A null input would fail at getAbsolutePath.
        File file = (File) data;
        FavSiteJSItem favSiteJSItem = new FavSiteJSItem();
        favSiteJSItem.setId(favSiteDataItem.getId());
        favSiteJSItem.setImgUrl(UrlUtils.fileToDataUri(file.getAbsolutePath()));
        favSiteJSItem.setTitle(favSiteDataItem.getTitle());
        favSiteJSItem.setUrl(favSiteDataItem.getUrl());
        favSiteJSItem.setProvider(homePageManager.typeName(favSiteDataItem.getProvider()));
        return favSiteJSItem;
    }
}
