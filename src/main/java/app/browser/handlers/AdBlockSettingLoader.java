package app.browser.handlers;

public final class AdBlockSettingLoader implements m.r.g_2 {
    public final AdBlockUpdater2 settingsSource;

    @Override
    public Object call(Object obj) {
        AdBlockUpdater2 adBlockUpdater = this.settingsSource;
        // Reads the "adBlock" config string and falls back to an empty string. The input is not
        // used.
        return adBlockUpdater.configStore.getConfig().getStringOrDefault("adBlock", "", true);
    }

    public AdBlockSettingLoader(AdBlockUpdater2 adBlockUpdater) {
        this.settingsSource = adBlockUpdater;
    }
}
