package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import app.log.Logger;
import app.support.Helpers;

import java.util.List;

public final class FavListInsertLogger implements m.r.b<List<FavSiteDataItem>> {
    public final List<FavSiteDataItem> lanviLin;

    public FavListInsertLogger(List<FavSiteDataItem> lanviLin) {
        this.lanviLin = lanviLin;
    }

    @Override
    public void call(List<FavSiteDataItem> insertedSites) {
        // The logged size is taken from the list given at construction; the callback argument is
        // not read.
        Logger.debug(Helpers.appendListSize(
                lanviLin,
                Helpers.newBuilder("Inserted local remote fav list success size:")),
                "HOME_PAGE", Logger.LogVerbosity.DEFAULT);
    }
}
