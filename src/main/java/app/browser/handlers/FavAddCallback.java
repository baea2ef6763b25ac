/*
 * Adds a favourite site to a held list only when the Boolean result says it does not yet exist, so
 * a repeated check adds no duplicate.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.List;

import rx.functions.Action1;

public final class FavAddCallback implements Action1<Boolean> {
    public final List<FavSiteDataItem> lanviLin;
    public final FavSiteDataItem favSite;

    public FavAddCallback(List<FavSiteDataItem> lanviLin, FavSiteDataItem favSite) {
        this.lanviLin = lanviLin;
        this.favSite = favSite;
    }

    @Override
    public void call(Boolean exists) {
        // exists is unboxed here, so it must be non-null.
        if (!exists) {
            lanviLin.add(favSite);
        }
    }
}
