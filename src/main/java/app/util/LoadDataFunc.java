package app.util;

import app.storage.db.AppDataStore;

public final class LoadDataFunc implements m.r.g_2<DataCleaner, m.h_2<Boolean>> {

    public static final LoadDataFunc INSTANCE = new LoadDataFunc();

    @Override
    public final m.h_2<Boolean> call(DataCleaner param) {
        AppDataStore store = param.tabStore;
        // The cleaner is passed on so ListFilterMapper can act on the loaded bookmarks.
        return store.getBookmarksByFolder(null, -1).h(new ListFilterMapper(param));
    }

}
