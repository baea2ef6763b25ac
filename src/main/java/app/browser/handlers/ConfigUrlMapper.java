/*
 * Maps an incoming Long to an Observable: it reads the remote config value "config/url", using ""
 * when that value is absent, parses the string as a Uri and hands it to ConfigUriMapper.
 */
package app.browser.handlers;

import android.net.Uri;

import rx.Observable;
import rx.functions.Func1;
import app.util2.AppUtils;

public final class ConfigUrlMapper implements Func1 {
    public final RemoteConfigManager source;

    @Override
    public final Object call(Object o) {
        RemoteConfigManager source = this.source;
        Long cacheExpirySeconds = (Long) o;
        String configUrl = AppUtils.toStringOrDefault(source.configStore.getRemoteConfig().getValue("config/url", false, true), "");
        return Observable.just(configUrl).map(Uri::parse).map(new ConfigUriMapper(source));
    }

    public ConfigUrlMapper(RemoteConfigManager configSRC) {
        this.source = configSRC;
    }
}
