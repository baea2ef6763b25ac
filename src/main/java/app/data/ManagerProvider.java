/*
 * Assembles a HomePageManager from seven collaborators, each pulled from its own provider when
 * get() runs: the data store, tabs API, tab manager, preferences, Gson, the remote config API and
 * the event tracker. None of them comes from the module, which is only stored. Every call fetches
 * all seven again and returns a new HomePageManager. The arguments are passed in the same order
 * they are fetched.
 */
package app.data;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.EventTracker;
import app.browser.handlers.HomePageManager;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabsApi;
import app.net.RemoteConfigApi;
import app.storage.db.AppDataStore;

import com.google.gson.Gson;

import javax.inject.Provider;

public final class ManagerProvider implements Provider {
  public final CoreModule module;

  public final Provider<AppDataStore> appDataStoreProvider;

  public final Provider<TabsApi> tabsApiProvider;

  public final Provider<TabManager> tabManagerProvider;

  public final Provider<AppPrefs> appPrefsProvider;

  public final Provider<Gson> gsonProvider;

  public final Provider<RemoteConfigApi> remoteConfigApiProvider;

  public final Provider<EventTracker> eventTrackerProvider;

  public ManagerProvider(CoreModule module, Provider<AppDataStore> appDataStoreProvider,
      Provider<TabsApi> tabsApiProvider, Provider<TabManager> tabManagerProvider,
      Provider<AppPrefs> appPrefsProvider, Provider<Gson> gsonProvider,
      Provider<RemoteConfigApi> remoteConfigApiProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.appDataStoreProvider = appDataStoreProvider;
    this.tabsApiProvider = tabsApiProvider;
    this.tabManagerProvider = tabManagerProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.gsonProvider = gsonProvider;
    this.remoteConfigApiProvider = remoteConfigApiProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public Object get() {
    AppDataStore appDataStore = appDataStoreProvider.get();
    TabsApi tabsApi = tabsApiProvider.get();
    // If this provider is backed by SessionProvider, fetching the TabManager requests the data
    // store, tabs API and preferences again, so one get() call can touch those providers twice.
    TabManager tabManager = tabManagerProvider.get();
    AppPrefs appPrefs = appPrefsProvider.get();
    Gson gson = gsonProvider.get();
    RemoteConfigApi remoteConfigApi = remoteConfigApiProvider.get();
    EventTracker eventTracker = eventTrackerProvider.get();
    return new HomePageManager(appDataStore, tabsApi, tabManager, appPrefs, gson, remoteConfigApi, eventTracker);
  }
}
