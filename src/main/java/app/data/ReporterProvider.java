/*
 * Builds a TabEventBinder over the app data store on each get() call; SessionProvider takes a
 * TabEventBinder provider when making the TabManager.
 */
package app.data;

import app.browser.handlers.TabEventBinder;
import app.storage.db.AppDataStore;

import javax.inject.Provider;

public final class ReporterProvider implements Provider {
  public final CoreModule module;

  public final Provider<AppDataStore> appDataStoreProvider;

  public ReporterProvider(CoreModule module, Provider<AppDataStore> appDataStoreProvider) {
    this.module = module;
    this.appDataStoreProvider = appDataStoreProvider;
  }

  @Override
  public Object get() {
    AppDataStore appDataStore = appDataStoreProvider.get();
    return new TabEventBinder(appDataStore);
  }
}
