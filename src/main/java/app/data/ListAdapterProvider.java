/*
 * Wraps the provided BlackListStore in a new AdBlockUpdater2 on each get() call.
 */
package app.data;

import app.browser.handlers.AdBlockUpdater2;
import app.browser.handlers.BlackListStore;

import javax.inject.Provider;

public final class ListAdapterProvider implements Provider {
  public final StorageModule module;

  public final Provider<BlackListStore> blackListStoreProvider;

  public ListAdapterProvider(StorageModule module, Provider<BlackListStore> blackListStoreProvider) {
    this.module = module;
    this.blackListStoreProvider = blackListStoreProvider;
  }

  @Override
  public Object get() {
    // The store is fetched per call, so each updater receives whatever the provider returns at
    // that moment.
    BlackListStore blackListStore = blackListStoreProvider.get();
    return new AdBlockUpdater2(blackListStore);
  }
}
