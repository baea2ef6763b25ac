package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.storage.db.AdBlockStore;

/**
 * The ad-block manager under the name the storage module creates it by: the same
 * UpdateManager, so every handler that takes either type works on this one instance.
 */
public class AdBlockManager extends UpdateManager {
    public AdBlockManager(AppPrefs appPreferences, AdBlockStore database, EventTracker eventLogger) {
        super(appPreferences, database, eventLogger);
    }
}
