package app.browser.handlers;

import app.model.Bookmark;
import app.model.PanelSize;
import app.util.FileUtils;
import app.util.UrlUtils;

import com.web.browser.ui.models.FavSiteJSItem;

import java.io.File;

import rx.functions.Func1;

/**
 * Maps a bookmark to the item the home page's JS shows, with its favicon at the requested size
 * embedded as a data URI. Without a stored favicon a letter icon is used (FileUtils.getFaviconFile).
 */
public final class FavSiteMapper2 implements Func1<Bookmark, FavSiteJSItem> {
    public final PanelSize size;

    public FavSiteMapper2(PanelSize size) {
        this.size = size;
    }

    @Override
    public FavSiteJSItem call(Bookmark bookmark) {
        File icon = FileUtils.getFaviconPath(bookmark.url, size);
        if (!icon.exists()) {
            icon = FileUtils.getFaviconFile(bookmark.url, size);
        }
        FavSiteJSItem item = new FavSiteJSItem();
        item.setId(bookmark.id);
        item.setImgUrl(UrlUtils.fileToDataUri(icon.getAbsolutePath()));
        item.setTitle(bookmark.name);
        item.setUrl(bookmark.url);
        item.setProvider("bookmark");
        return item;
    }
}
