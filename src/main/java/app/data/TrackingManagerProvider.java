/*
 * Builds a TabSessionManager from the app data store and the preferences, making a new one on each
 * get() call.
 */
package app.data;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.TabSessionManager;
import app.storage.db.AppDataStore;

import javax.inject.Provider;

public final class TrackingManagerProvider implements Provider {
  public final CoreModule module;

  public final Provider<AppDataStore> appDataStoreProvider;

  public final Provider<AppPrefs> appPrefsProvider;

  public TrackingManagerProvider(CoreModule module, Provider<AppDataStore> appDataStoreProvider,
      Provider<AppPrefs> appPrefsProvider) {
    this.module = module;
    this.appDataStoreProvider = appDataStoreProvider;
    this.appPrefsProvider = appPrefsProvider;
  }

  @Override
  public Object get() {
    AppDataStore appDataStore = appDataStoreProvider.get();
    AppPrefs appPrefs = appPrefsProvider.get();
    // Neither the module nor any config value is involved; the manager depends only on these two
    // provided objects.
    return new TabSessionManager(appDataStore, appPrefs);
  }
}
