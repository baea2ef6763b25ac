package app.util;

import app.lanvilin.BrowsingDataSettings;
import app.storage.db.AppDataStore;

public final class CleanFlowFunc implements m.r.g_2<BrowsingDataSettings, m.h_2<BrowsingDataSettings>> {

    public final DataCleaner owner;

    @Override
    public final m.h_2<BrowsingDataSettings> call(final BrowsingDataSettings browsingDataSettings) {

        // When downloads are selected, the flow continues from the bookmark total through
        // IntegerValueFunc. Otherwise the settings pass through unchanged.
        if(browsingDataSettings.getDownloads()) {
            AppDataStore store = this.owner.tabStore;
            return store.getBookmarkTotal().h(new IntegerValueFunc(browsingDataSettings));
        }

        return new m.s.e.i_2<>(browsingDataSettings);
    }

    public CleanFlowFunc(DataCleaner owner) {
        this.owner = owner;
    }
}
