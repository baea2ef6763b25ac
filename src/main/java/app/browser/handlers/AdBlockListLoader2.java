package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import rx.Observable;
import rx.functions.Func1;

public final class AdBlockListLoader2 implements Func1<Boolean, Observable<String>> {

    public final UpdateManager manager;

    public AdBlockListLoader2(final UpdateManager manager) {
        this.manager = manager;
    }

    /**
     * Loads from the adBlock/lists asset folder with an empty second argument and passes the flag
     * through.
     */
    @Override
    public Observable<String> call(Boolean result) {
        return manager.repository.getAssetLoader().loadFiles("adBlock/lists", "", result);
    }
}
