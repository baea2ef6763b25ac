/*
 * Builds an AdBlockManager from the preferences, the app data store and the event tracker, each
 * fetched per call.
 */
package app.data;

import app.browser.handlers.AdBlockManager;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.EventTracker;
import app.storage.db.AdBlockDatabase;
import app.storage.db.AppDataStore;

import javax.inject.Provider;

public final class ContentRepositoryProvider implements Provider {
  public final StorageModule module;

  public final Provider<AppPrefs> appPrefsProvider;

  public final Provider<AppDataStore> appDataStoreProvider;

  public final Provider<EventTracker> eventTrackerProvider;

  public ContentRepositoryProvider(StorageModule module, Provider<AppPrefs> appPrefsProvider,
      Provider<AppDataStore> appDataStoreProvider, Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.appPrefsProvider = appPrefsProvider;
    this.appDataStoreProvider = appDataStoreProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public Object get() {
    AppPrefs appPrefs = appPrefsProvider.get();
    AppDataStore appDataStore = appDataStoreProvider.get();
    EventTracker eventTracker = eventTrackerProvider.get();
    // The store is downcast to AdBlockDatabase, so the AppDataStore binding must supply that
    // class, which DataStoreProvider builds. Any other implementation makes this cast throw
    // ClassCastException when get() runs.
    return new AdBlockManager(appPrefs, (AdBlockDatabase) appDataStore, eventTracker);
  }
}
