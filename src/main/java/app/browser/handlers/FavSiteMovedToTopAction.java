/*
 * Rx side-effect step that logs a fixed message under HOME_PAGE with the item's URL. The message
 * says the site already existed and was moved to the top. The emitted value is ignored, and
 * nothing is moved here.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.ui.models.FavSiteDataItem;

import rx.functions.Action1;

public final class FavSiteMovedToTopAction implements Action1 {
    public final FavSiteDataItem item;

    public FavSiteMovedToTopAction(FavSiteDataItem item) {
        this.item = item;
    }

    @Override
    public final void call(Object arg) {
        Logger2.debugWithVerbosity(Helpers.newBuilder("favSite with this url already exists, we just moved it to top. url: ")
                        .append(item.getUrl()).toString(), "HOME_PAGE",
                Logger2.LogVerbosity.DEFAULT);
    }
}
