/*
 * Builds a TabManager from five dependencies fetched per call: the data store, tabs API,
 * preferences, image loader and tab event binder. Each get() creates a new TabManager.
 * ManagerProvider takes a TabManager provider when it builds the HomePageManager. The module is
 * stored but never read.
 */
package app.data;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.ImageLoader;
import app.browser.handlers.TabEventBinder;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabsApi;
import app.storage.db.AppDataStore;

import javax.inject.Provider;

public final class SessionProvider implements Provider {
  public final CoreModule module;

  public final Provider<AppDataStore> appDataStoreProvider;

  public final Provider<TabsApi> tabsApiProvider;

  public final Provider<AppPrefs> appPrefsProvider;

  public final Provider<ImageLoader> imageLoaderProvider;

  public final Provider<TabEventBinder> tabEventBinderProvider;

  public SessionProvider(CoreModule module, Provider<AppDataStore> appDataStoreProvider,
      Provider<TabsApi> tabsApiProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<ImageLoader> imageLoaderProvider, Provider<TabEventBinder> tabEventBinderProvider) {
    this.module = module;
    this.appDataStoreProvider = appDataStoreProvider;
    this.tabsApiProvider = tabsApiProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.tabEventBinderProvider = tabEventBinderProvider;
  }

  @Override
  public Object get() {
    AppDataStore appDataStore = appDataStoreProvider.get();
    TabsApi tabsApi = tabsApiProvider.get();
    AppPrefs appPrefs = appPrefsProvider.get();
    ImageLoader imageLoader = imageLoaderProvider.get();
    // If the binder comes from ReporterProvider, that provider builds it over the app data store
    // too, so one get() call here requests the data store twice.
    TabEventBinder tabEventBinder = tabEventBinderProvider.get();
    return new TabManager(appDataStore, tabsApi, appPrefs, imageLoader, tabEventBinder);
  }
}
