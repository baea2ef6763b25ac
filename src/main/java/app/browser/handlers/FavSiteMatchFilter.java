/*
 * Predicate that keeps a SiteRecord whose domain is contained in the favourite's domain. For
 * example, "news.site.com" contains "site.com". A favourite with provider 2 matches nothing.
 */
package app.browser.handlers;

import app.model.SiteRecord;

import com.web.browser.ui.models.FavSiteDataItem;

import rx.functions.Func1;

public final class FavSiteMatchFilter implements Func1 {
    public final FavSiteDataItem favSite;

    @Override
    public Object call(Object siteInfo) {
        return Boolean.valueOf(favSite.getProvider() != 2 && favSite.getDomain().contains(((SiteRecord) siteInfo).getDomain()));
    }

    public FavSiteMatchFilter(FavSiteDataItem favSiteDataItem) {
        this.favSite = favSiteDataItem;
    }
}
