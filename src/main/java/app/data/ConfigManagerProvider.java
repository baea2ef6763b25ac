/*
 * Builds an ExternalSchemeHandler from the tabs API's config and a dialog factory, both fetched
 * anew on every get() call.
 */
package app.data;

import app.browser.handlers.DialogFactory;
import app.browser.handlers.ExternalSchemeHandler;
import app.browser.handlers.TabsApi;

import javax.inject.Provider;

public final class ConfigManagerProvider implements Provider {
  public final CoreModule module;

  public final Provider<TabsApi> tabsApiProvider;

  public final Provider<DialogFactory> dialogFactoryProvider;

  public ConfigManagerProvider(CoreModule module, Provider<TabsApi> tabsApiProvider,
      Provider<DialogFactory> dialogFactoryProvider) {
    this.module = module;
    this.tabsApiProvider = tabsApiProvider;
    this.dialogFactoryProvider = dialogFactoryProvider;
  }

  @Override
  public Object get() {
    TabsApi tabsApi = tabsApiProvider.get();
    DialogFactory dialogFactory = dialogFactoryProvider.get();
    // The handler receives the result of getConfig() rather than the TabsApi object itself,
    // together with whichever DialogFactory the provider supplies.
    return new ExternalSchemeHandler(tabsApi.getConfig(), dialogFactory);
  }
}
