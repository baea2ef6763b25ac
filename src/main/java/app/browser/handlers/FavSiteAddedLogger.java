package app.browser.handlers;

import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.List;

import rx.functions.Action1;

/**
 * Logs each favourite site that was added, with its title, url and the size of the manager's
 * lanviLin list.
 */
public final class FavSiteAddedLogger implements Action1 {
    public final FavSiteDataItem favSite;
    public final HomePageManager homeManager;

    @Override
    public void call(Object favSiteList) {
        HomePageManager manager = this.homeManager;
        FavSiteDataItem site = this.favSite;
        List list = (List) favSiteList;
        manager.getClass();
        StringBuilder sb = new StringBuilder();
        sb.append("User favSite was added, title: ");
        sb.append(site.getTitle());
        sb.append(", url:");
        sb.append(site.getUrl());
        sb.append(", list size after:");
        // The size is read from manager.lanviLin at the moment this runs.
        Logger2.debugWithVerbosity(Helpers.appendListSize(manager.lanviLin, sb), "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
    }

    public FavSiteAddedLogger(HomePageManager homeManager, FavSiteDataItem favSiteDataItem) {
        this.homeManager = homeManager;
        this.favSite = favSiteDataItem;
    }
}
