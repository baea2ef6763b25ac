package app.browser.handlers;

import app.model.SiteRecord;

import com.web.browser.ui.models.FavSiteDataItem;

public final class FavSiteMatchFilter implements m.r.g_2 {
    public final FavSiteDataItem favSite;

    @Override
    public Object call(Object siteInfo) {
        // Matches when the fav site's domain contains the record's domain as a substring. Provider
        // 2 never matches.
        return Boolean.valueOf(favSite.getProvider() != 2 && favSite.getDomain().contains(((SiteRecord) siteInfo).getDomain()));
    }

    public FavSiteMatchFilter(FavSiteDataItem favSiteDataItem) {
        this.favSite = favSiteDataItem;
    }
}
