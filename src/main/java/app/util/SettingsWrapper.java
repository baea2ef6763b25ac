/*
 * Rx mapping that ignores its Boolean input and returns the settings fixed at construction, so a
 * chain resumes with them.
 */
package app.util;

import app.lanvilin.BrowsingDataSettings;

import rx.functions.Func1;

public final class SettingsWrapper implements Func1<Boolean,BrowsingDataSettings>{
    public SettingsWrapper(BrowsingDataSettings param) { this.settings = param; }
    public final BrowsingDataSettings settings;
    public BrowsingDataSettings call(Boolean anything) { return settings; }
}
