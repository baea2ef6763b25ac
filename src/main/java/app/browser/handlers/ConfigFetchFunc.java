package app.browser.handlers;

import rx.schedulers.Schedulers;

public final class ConfigFetchFunc implements m.r.g_2 {
    public final RemoteConfigManager configLoader;

    public ConfigFetchFunc(RemoteConfigManager configLoader) {
        this.configLoader = configLoader;
    }

    @Override
    public final Object call(Object object) {
        return this.configLoader.remoteApi.loadConfig((String) object, new ConfigResponseHandler(this.configLoader))
            .n(Schedulers.io());
    }
}
