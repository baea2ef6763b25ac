/*
 * Maps a config URL string to an Observable of the remote config. It comes from
 * remoteApi.fetchRemoteConfig, with a ServerTimeSync for the manager, subscribed on the io
 * scheduler.
 */
package app.browser.handlers;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ConfigFetchFunc implements Func1 {
    public final RemoteConfigManager configLoader;

    public ConfigFetchFunc(RemoteConfigManager configLoader) {
        this.configLoader = configLoader;
    }

    @Override
    public final Object call(Object object) {
        return this.configLoader.remoteApi.fetchRemoteConfig((String) object, new ServerTimeSync(this.configLoader))
            .subscribeOn(Schedulers.io());
    }
}
