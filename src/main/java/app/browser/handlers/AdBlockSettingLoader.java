/*
 * Ignores its input and returns the "adBlock" string from AdBlockUpdater2's config store, or an
 * empty string when that key has no value.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class AdBlockSettingLoader implements Func1 {
    public final AdBlockUpdater2 settingsSource;

    @Override
    public Object call(Object obj) {
        AdBlockUpdater2 adBlockUpdater = this.settingsSource;
        return adBlockUpdater.configStore.getConfig().getStringOrDefault("adBlock", "", true);
    }

    public AdBlockSettingLoader(AdBlockUpdater2 adBlockUpdater) {
        this.settingsSource = adBlockUpdater;
    }
}
