package app.lanvilin;

import app.model.SiteRecord;

public final class BlacklistedSitesMapper implements m.r.g_2<Integer, SiteRecord> {
    public final RemoteConfigReader config;

    public BlacklistedSitesMapper(RemoteConfigReader config) {
        this.config = config;
    }

    /**
     * Index 3 reads the key "homepage/blacklistedSites/3" through getString.
     */
    @Override
    public final SiteRecord call(Integer integer) {
        String str = config.getString(String.format("homepage/blacklistedSites/%s", integer));
        return new SiteRecord(str, 1);
    }
}
