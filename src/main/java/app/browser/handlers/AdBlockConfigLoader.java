package app.browser.handlers;

/**
 * Builds the device-info source for a given config URL.
 */
public final class AdBlockConfigLoader implements m.r.g_2 {
    public final TabSessionManager loader;

    public AdBlockConfigLoader(TabSessionManager loader) {
        this.loader = loader;
    }

    @Override
    public final Object call(Object arg) {
        TabSessionManager loader = this.loader;
        String url = (String) arg;
        loader.getClass();
        // The loader and URL are captured by DeviceInfoEmitter.
        return m.h_2.a(new DeviceInfoEmitter(loader, url));
    }
}
