/*
 * Rx mapper that ignores its Boolean input and re-emits the settings it was built with, so a
 * Boolean-producing step can be followed by stages that need the settings again.
 */
package app.util;

import app.lanvilin.BrowsingDataSettings;

import rx.functions.Func1;

public final class SettingsFunc implements Func1<Boolean, BrowsingDataSettings> {

    public final BrowsingDataSettings settings;

    @Override
    public final BrowsingDataSettings call(Boolean hasPermission) {
        return this.settings;
    }

    public SettingsFunc(BrowsingDataSettings settings) {
        this.settings = settings;
    }
}
