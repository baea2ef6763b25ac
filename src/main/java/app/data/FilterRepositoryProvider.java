/*
 * Creates a PermissionManager from the app data store and a dialog factory, both fetched on each
 * get() call.
 */
package app.data;

import app.browser.handlers.DialogFactory;
import app.browser.handlers.PermissionManager;
import app.storage.db.AppDataStore;

import javax.inject.Provider;

public final class FilterRepositoryProvider implements Provider {
  public final StorageModule module;

  public final Provider<AppDataStore> appDataStoreProvider;

  public final Provider<DialogFactory> dialogFactoryProvider;

  public FilterRepositoryProvider(StorageModule module, Provider<AppDataStore> appDataStoreProvider,
      Provider<DialogFactory> dialogFactoryProvider) {
    this.module = module;
    this.appDataStoreProvider = appDataStoreProvider;
    this.dialogFactoryProvider = dialogFactoryProvider;
  }

  @Override
  public Object get() {
    AppDataStore appDataStore = appDataStoreProvider.get();
    // The manager uses whatever DialogFactory the injected provider yields; EngineProvider's
    // get(), for one, returns a new SimpleDialogPresenter each time.
    DialogFactory dialogFactory = dialogFactoryProvider.get();
    return new PermissionManager(appDataStore, dialogFactory);
  }
}
