/*
 * Creates a SearchProviderManager from the app preferences and the tabs API, so each get() call
 * yields a separate manager.
 */
package app.data;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.SearchProviderManager;
import app.browser.handlers.TabsApi;

import javax.inject.Provider;

public final class CacheManagerProvider implements Provider {
  public final CoreModule module;

  public final Provider<AppPrefs> appPrefsProvider;

  public final Provider<TabsApi> tabsApiProvider;

  public CacheManagerProvider(CoreModule module, Provider<AppPrefs> appPrefsProvider,
      Provider<TabsApi> tabsApiProvider) {
    this.module = module;
    this.appPrefsProvider = appPrefsProvider;
    this.tabsApiProvider = tabsApiProvider;
  }

  @Override
  public Object get() {
    AppPrefs appPrefs = appPrefsProvider.get();
    TabsApi tabsApi = tabsApiProvider.get();
    // Nothing from the module is used; the manager depends only on the two provided values.
    return new SearchProviderManager(appPrefs, tabsApi);
  }
}
