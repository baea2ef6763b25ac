/*
 * Opens an AdBlockDatabase for the Android Application using the app preferences.
 * ContentRepositoryProvider casts its data store to this class.
 */
package app.data;

import android.app.Application;

import app.browser.handlers.AppPrefs;
import app.storage.db.AdBlockDatabase;

import javax.inject.Provider;

public final class DataStoreProvider implements Provider {
  public final StorageModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<AppPrefs> appPrefsProvider;

  public DataStoreProvider(StorageModule module, Provider<Application> applicationProvider,
      Provider<AppPrefs> appPrefsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.appPrefsProvider = appPrefsProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    AppPrefs appPrefs = appPrefsProvider.get();
    // Each get() call constructs a new AdBlockDatabase object from the two freshly fetched values.
    return new AdBlockDatabase(application, appPrefs);
  }
}
