package app.browser.handlers;

import android.net.Uri;

/**
 * The emitted value is ignored. Emits the "config/url" value parsed as a Uri and then mapped by
 * ConfigUriMapper.
 */
public final class ConfigUrlMapper implements m.r.g_2 {
    public final RemoteConfigManager source;

    @Override
    public final Object call(Object o) {
        RemoteConfigManager source = this.source;
        Long cacheExpirySeconds = (Long) o;
        String configUrl = g.y.b.o0(source.tabsApi.getRemoteConfig().getValue("config/url"), "");
        return new m.s.e.i_2<>(configUrl).h(Uri::parse).h(new ConfigUriMapper(source));
    }

    public ConfigUrlMapper(RemoteConfigManager configSRC) {
        this.source = configSRC;
    }
}
