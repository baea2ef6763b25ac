/*
 * Logs, under the HOME_PAGE tag, the size of the favourite list given at construction once an
 * insert step emits.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import app.log.Logger2;
import app.support.Helpers;

import java.util.List;

import rx.functions.Action1;

public final class FavListInsertLogger implements Action1<List<FavSiteDataItem>> {
    public final List<FavSiteDataItem> lanviLin;

    public FavListInsertLogger(List<FavSiteDataItem> lanviLin) {
        this.lanviLin = lanviLin;
    }

    @Override
    public void call(List<FavSiteDataItem> insertedSites) {
        // The size comes from lanviLin, not from insertedSites, so the number logged is that of
        // the held list at call time.
        Logger2.debugWithVerbosity(Helpers.appendListSize(
                lanviLin,
                Helpers.newBuilder("Inserted local remote fav list success size:")),
                "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
    }
}
