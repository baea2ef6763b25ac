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
     * Emits the JSON of the remote config's adBlock/lists entry ("" when missing); the flag is passed
     * through as the reader's critical flag (true: fall back to the bundled default config).
     */
    @Override
    public Observable<String> call(Boolean result) {
        return Observable.just(manager.repository.getRemoteConfig().getStringOrDefault("adBlock/lists", "", result));
    }
}
