package app.util;

import app.storage.db.AppDataStore;

import rx.Observable;
import rx.functions.Func1;

public final class LoadDataFunc implements Func1<DataCleaner, Observable<Boolean>> {

    public static final LoadDataFunc INSTANCE = new LoadDataFunc();

    @Override
    public final Observable<Boolean> call(DataCleaner param) {
        // Singleton flatMap step used by DataCleaner.runAfterDelay. It queries the cleaner's store
        // with getBookmarksByFolder(null, -1) and maps the list through a ListFilterMapper bound
        // to the same cleaner, giving a Boolean stream.
        AppDataStore store = param.tabStore;
        return store.getBookmarksByFolder(null, -1).map(new ListFilterMapper(param));
    }

}
