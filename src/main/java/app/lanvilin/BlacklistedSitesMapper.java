/*
 * Maps an index to a SiteRecord built from the remote config string at
 * homepage/blacklistedSites/<index> and the constant 1; FavSiteConfigParser applies it over a
 * range of indexes.
 */
package app.lanvilin;

import app.model.SiteRecord;

import rx.functions.Func1;

public final class BlacklistedSitesMapper implements Func1<Integer, SiteRecord> {
    public final RemoteConfigReader config;

    public BlacklistedSitesMapper(RemoteConfigReader config) {
        this.config = config;
    }

    @Override
    public final SiteRecord call(Integer integer) {
        String str = config.getString(String.format("homepage/blacklistedSites/%s", integer));
        return new SiteRecord(str, 1);
    }
}
